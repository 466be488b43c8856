/*
 * Holds named int constants that other code refers to by name instead of by raw number. Each is a
 * static final int with a literal value, so the Java compiler copies the value into every class
 * that reads it. Changing a value here therefore only takes effect in callers after they are
 * recompiled too. Within each prefix group the names are sorted as text, and the values rise by
 * one in that same order.
 */
package app.resources2;

public final class StringIds {
  /**
   * The values are spread over separate blocks. For example, the malicious_* names run from
   * 2131951928 to 2131951932, and the onp_* block starts at 2131952086.
   */
  public static final int blocked_blacklisted = 2131951698;

  public static final int corporate_block = 2131951773;

  public static final int malicious_application = 2131951928;

  public static final int malicious_configuration_profile = 2131951929;

  public static final int malicious_file_approved = 2131951930;

  public static final int malicious_file_blocked = 2131951931;

  public static final int malicious_file_scanning = 2131951932;

  /**
   * The onp_category_ suffixes sort as text, not as numbers: 0, 1, 11, 12 … 3, 30 … 9. The suffix
   * list also has gaps (there is no 2, 4, 6 or 8) and some eight-digit values. Code that builds a
   * name or a value from a category number cannot assume every number has a constant here.
   */
  public static final int onp_category_0 = 2131952086;

  public static final int onp_category_1 = 2131952087;

  public static final int onp_category_11 = 2131952088;

  public static final int onp_category_12 = 2131952089;

  public static final int onp_category_13 = 2131952090;

  public static final int onp_category_14 = 2131952091;

  public static final int onp_category_15 = 2131952092;

  public static final int onp_category_17 = 2131952093;

  public static final int onp_category_18 = 2131952094;

  public static final int onp_category_21 = 2131952095;

  public static final int onp_category_23 = 2131952096;

  public static final int onp_category_24 = 2131952097;

  public static final int onp_category_25 = 2131952098;

  public static final int onp_category_26 = 2131952099;

  public static final int onp_category_3 = 2131952100;

  public static final int onp_category_30 = 2131952101;

  public static final int onp_category_31 = 2131952102;

  public static final int onp_category_32 = 2131952103;

  public static final int onp_category_33 = 2131952104;

  public static final int onp_category_34 = 2131952105;

  public static final int onp_category_35 = 2131952106;

  public static final int onp_category_37 = 2131952107;

  public static final int onp_category_39 = 2131952108;

  public static final int onp_category_41 = 2131952109;

  public static final int onp_category_42 = 2131952110;

  public static final int onp_category_45 = 2131952111;

  public static final int onp_category_47 = 2131952112;

  public static final int onp_category_49 = 2131952113;

  public static final int onp_category_5 = 2131952114;

  /**
   * The eight-digit suffixes still fall inside the same sorted run. 50000032 comes after 5 and
   * before 51, so its value sits between theirs.
   */
  public static final int onp_category_50000032 = 2131952115;

  public static final int onp_category_50000086 = 2131952116;

  public static final int onp_category_51 = 2131952117;

  public static final int onp_category_51000001 = 2131952118;

  public static final int onp_category_51000002 = 2131952119;

  public static final int onp_category_51000003 = 2131952120;

  public static final int onp_category_51000004 = 2131952121;

  public static final int onp_category_51000005 = 2131952122;

  public static final int onp_category_52000038 = 2131952123;

  public static final int onp_category_52000046 = 2131952124;

  public static final int onp_category_52000047 = 2131952125;

  public static final int onp_category_52000051 = 2131952126;

  public static final int onp_category_52000058 = 2131952127;

  public static final int onp_category_52000069 = 2131952128;

  public static final int onp_category_52000130 = 2131952129;

  public static final int onp_category_52000132 = 2131952130;

  public static final int onp_category_52000136 = 2131952131;

  public static final int onp_category_53 = 2131952132;

  public static final int onp_category_54 = 2131952133;

  public static final int onp_category_55 = 2131952134;

  public static final int onp_category_56 = 2131952135;

  public static final int onp_category_58 = 2131952136;

  public static final int onp_category_59 = 2131952137;

  public static final int onp_category_60 = 2131952138;

  public static final int onp_category_61 = 2131952139;

  public static final int onp_category_62 = 2131952140;

  public static final int onp_category_65 = 2131952141;

  public static final int onp_category_66 = 2131952142;

  public static final int onp_category_67 = 2131952143;

  public static final int onp_category_68 = 2131952144;

  public static final int onp_category_69 = 2131952145;

  public static final int onp_category_7 = 2131952146;

  public static final int onp_category_70 = 2131952147;

  public static final int onp_category_71 = 2131952148;

  public static final int onp_category_72 = 2131952149;

  public static final int onp_category_73 = 2131952150;

  public static final int onp_category_74 = 2131952151;

  public static final int onp_category_75 = 2131952152;

  public static final int onp_category_76 = 2131952153;

  public static final int onp_category_77 = 2131952154;

  public static final int onp_category_9 = 2131952155;

  /**
   * onp_is_on follows straight after the last category (onp_category_9 is 2131952155). Adding a
   * category name would break that continuity unless the later values are moved too.
   */
  public static final int onp_is_on = 2131952156;

  /**
   * ssl_blocked_blacklisted stands apart from blocked_blacklisted, which has a much lower value.
   * The two are separate constants, not one value reused.
   */
  public static final int ssl_blocked_blacklisted = 2131952261;
}
