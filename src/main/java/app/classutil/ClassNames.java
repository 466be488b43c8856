/*
 * Turns JVM class names, including array descriptors, into short display names: the package is
 * dropped, nested-class separators become dots and each array dimension becomes a trailing pair of
 * brackets. The static initializer fills lookup tables between primitive types, their wrapper
 * classes and their one-letter descriptor codes. shortenClassName uses the code table to turn a
 * primitive array's element code back into its keyword.
 */
package app.classutil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClassNames {
   private static final Map primitiveToWrapper = new HashMap();
   private static final Map wrapperToPrimitive;
   private static final Map primitiveToCode;
   private static final Map codeToPrimitive;

   /**
    * A null class gives an empty string instead of an exception.
    */
   public static String getShortClassName(Class cls) {
      return cls == null?"":shortenClassName(cls.getName());
   }

   /**
    * Returns fallback only for a null object; otherwise it shortens the name of the object's
    * runtime class.
    */
   public static String getShortClassNameOr(Object object, String fallback) {
      return object == null?fallback:getShortClassName(object.getClass());
   }

   // Shortens a binary or array descriptor name, e.g. "[Ljava.util.Map$Entry;" becomes "Map.Entry[]"
   public static String shortenClassName(String className) {
      if(className == null) {
         return "";
      } else if(className.length() == 0) {
         return "";
      } else {
         // Gathers one "[]" per array dimension, appended after the simple name at the end.
         StringBuilder arraySuffix = new StringBuilder();
         if(className.startsWith("[")) {
            while(className.charAt(0) == 91) {
               className = className.substring(1);
               arraySuffix.append("[]");
            }

            // An object-array element appears as L<name>; so the leading L and the trailing
            // semicolon are cut to leave the plain binary name.
            if(className.charAt(0) == 76 && className.charAt(className.length() - 1) == 59) {
               className = className.substring(1, className.length() - 1);
            }
         }

         // After stripping, a primitive array leaves a one-letter code. For "[[I" the loop leaves
         // "I" with suffix "[][]", this lookup turns it into "int", and the result is "int[][]".
         if(codeToPrimitive.containsKey(className)) {
            className = (String)codeToPrimitive.get(className);
         }

         // Keeps only the text after the last package dot; a name with no dot is unchanged,
         // because lastIndexOf returns -1.
         className = className.substring(className.lastIndexOf(46) + 1);
         String shortName = className;
         if(className.indexOf(36) != -1) {
            shortName = className.replace('$', '.');
         }

         return shortName + arraySuffix;
      }
   }

   private static void registerCode(String primitiveName, String code) {
      primitiveToCode.put(primitiveName, code);
      codeToPrimitive.put(code, primitiveName);
   }

   static {
      String.valueOf('$');
      primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
      primitiveToWrapper.put(Byte.TYPE, Byte.class);
      primitiveToWrapper.put(Character.TYPE, Character.class);
      primitiveToWrapper.put(Short.TYPE, Short.class);
      primitiveToWrapper.put(Integer.TYPE, Integer.class);
      primitiveToWrapper.put(Long.TYPE, Long.class);
      primitiveToWrapper.put(Double.TYPE, Double.class);
      primitiveToWrapper.put(Float.TYPE, Float.class);
      // void maps to itself. The loop below skips pairs whose key equals their value, so
      // wrapperToPrimitive holds only the eight other primitives.
      primitiveToWrapper.put(Void.TYPE, Void.TYPE);
      wrapperToPrimitive = new HashMap();
      Iterator iterator = primitiveToWrapper.keySet().iterator();

      while(iterator.hasNext()) {
         Class primitive = (Class)iterator.next();
         Class wrapper = (Class)primitiveToWrapper.get(primitive);
         if(!primitive.equals(wrapper)) {
            wrapperToPrimitive.put(wrapper, primitive);
         }
      }

      primitiveToCode = new HashMap();
      codeToPrimitive = new HashMap();
      // Registers each pair in both directions. void gets no code, so shortenClassName never
      // translates anything into "void".
      registerCode("int", "I");
      registerCode("boolean", "Z");
      registerCode("float", "F");
      registerCode("long", "J");
      registerCode("short", "S");
      registerCode("byte", "B");
      registerCode("double", "D");
      registerCode("char", "C");
   }
}
