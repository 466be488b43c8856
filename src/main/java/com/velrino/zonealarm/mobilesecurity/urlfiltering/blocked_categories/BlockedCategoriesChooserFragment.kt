/*
 * Builds a settings screen with one checkbox per URL filtering category, taken from a fixed table
 * of ids and names. Each toggle is forwarded to the URL filtering manager with the category's
 * numeric id. Dependencies are injected in onAttach, and the screen is created in
 * onCreatePreferences and filled by populateCategories, which builds each checkbox through
 * createCategoryPreference. The companion object also exposes the table and a reverse lookup from
 * name to id.
 */
package com.velrino.zonealarm.mobilesecurity.urlfiltering.blocked_categories

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat

import javax.inject.Inject

import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager

import app.prefs.keys.PreferenceKeys

import de.telekom.protectmobile.R

/**
 * Shows the list of blocked categories for URL filtering
 */
class BlockedCategoriesChooserFragment : PreferenceFragmentCompat() {

  @Inject
  lateinit var sp: SharedPreferences

  @Inject
  lateinit var urlFilteringManager: UrlFilteringManager

  private fun populateCategories() {
    val screen = preferenceManager.preferenceScreen
    val theme = TypedValue()
    // Resolves the theme attribute from the current theme and wraps the context with it, so the
    // header and every checkbox are created with that style.
    requireContext().theme.resolveAttribute(R.attr.theme, theme, true)
    val contextWrapper = ContextThemeWrapper(requireContext(), theme.resourceId)
    val preferenceCategory = PreferenceCategory(contextWrapper)
    preferenceCategory.title = getString(R.string.block_categories)
    screen.addPreference(preferenceCategory)
    // mapOf keeps insertion order, so the checkboxes appear in the order the table lists them, not
    // sorted by id.
    CATEGORIES.forEach { data ->
      preferenceCategory.addPreference(
        createCategoryPreference(
          data,
          contextWrapper
        )
      )
    }
  }

  private fun createCategoryPreference(
    data: Map.Entry<Int, String>,
    contextWrapper: ContextThemeWrapper
  ): CheckBoxPreference {
    val preference = CheckBoxPreference(contextWrapper)
    preference.title = data.value
    // The key is built from the display name, so Gambling gives block_Gambling_sites, and the same
    // key is used to read the stored checked state.
    preference.key = String.format("block_%s_sites", data.value)
    // The numeric id travels in the preference extras so the listener can read it back from the
    // preference it receives.
    preference.extras.putInt("category_id", data.key)
    // The initial state is read from the injected preferences and is unchecked when the key has
    // never been stored.
    preference.isChecked = sp.getBoolean(preference.key, false)
    preference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener {
        pref, newValue ->
      urlFilteringManager.changeFilteringCategories(
        pref.extras.getInt("category_id"), newValue as Boolean
      )
      // Returning true accepts the change, so the checkbox updates its checked state and persists
      // it under its key.
      return@OnPreferenceChangeListener true
    }
    return preference
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    // A fresh empty screen is created each time, and populateCategories then fills it.
    preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
    populateCategories()
  }

  /**
   * Injection runs before super.onAttach so the fields are set before the later lifecycle calls
   * that read them.
   */
  override fun onAttach(context: Context) {
    (context.applicationContext as ZaApplication).zaComponent.injectBlockedCategoriesChooserFragment(this)
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Points the preference manager at the app's named preferences file instead of the default
    // one.
    preferenceManager.sharedPreferencesName = PreferenceKeys.PREFERENCES_NAME
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = super.onCreateView(inflater, container, savedInstanceState)
    // Gives the list view returned by the base class an opaque white background.
    view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
    return view
  }


  companion object {

    /**
     * Keys are the category ids sent to the URL filtering manager, and values serve both as
     * checkbox titles and as part of each preference key.
     */
    private val CATEGORIES: Map<Int, String> = mapOf(
      1 to "Computers / Internet", 3 to("Education"), 5 to ("Entertainment"), 7 to ("Financial Services"), 9 to ("Gambling"), 11 to ("Government / Military"), 12 to ("Greeting Cards"), 13 to ("Hacking"), 14 to ("Hate / Racism"), 15 to ("Health"), 17 to ("Illegal / Questionable"), 18 to ("Illegal Drugs"), 21 to ("Job Search / Careers"), 23 to ("Media Streams"), 24 to ("News / Media"), 25 to ("Newsgroups / Forums"), 26 to ("Nudity"), 30 to ("Personals / Dating"), 31 to ("Phishing"), 32 to ("Political / Legal"), 33 to ("Pornography"), 34 to ("Real Estate"), 35 to ("Recreation"), 37 to ("Religion"), 39 to ("Restaurants / Dining / Food"), 41 to ("Sex Education"), 42 to ("Shopping"), 45 to ("Alcohol"), 47 to ("Art / Culture"), 49 to ("Blogs / Personal Pages"), 51 to ("Business / Economy"), 53 to ("Software Downloads"), 54 to ("Sports"), 55 to ("Spyware / Malicious Sites"), 56 to ("Tasteless"), 58 to ("Translation"), 59 to ("Travel"), 60 to ("Vehicles"), 61 to ("Violence"), 62 to ("Weapons"), 65 to ("Botnets"), 66 to ("Spam"), 67 to ("Inactive Sites"), 68 to ("Fashion"), 69 to ("Non-profits & NGOs"), 70 to ("Sex"), 71 to ("General"), 72 to ("Nature / Conservation"), 73 to ("Child Abuse"), 74 to ("URL Filtering"), 75 to ("Lifestyle"), 76 to ("Lingerie and Swimsuit / Suggestive"), 77 to ("Suspicious Content"), 78 to ("Marijuana"), 50000032 to ("Web Advertisements"), 50000086 to ("Instant Chat"), 51000001 to ("Very Low Risk"), 51000002 to ("Low Risk"), 51000003 to ("Medium Risk"), 51000004 to ("High Risk"), 51000005 to ("Critical Risk"), 52000038 to ("Anonymizer"), 52000046 to ("P2P File Sharing"), 52000047 to ("Instant Messaging"), 52000051 to ("Media Sharing"), 52000058 to ("Games"), 52000069 to ("Social Networking"), 52000130 to ("Email"), 52000132 to ("Search Engines / Portals"), 52000136 to ("File Storage and Sharing")
    )

    /**
     * Scans the whole table on each call. Each name appears only once in the table, so at most one
     * id can match.
     */
    @JvmStatic
    fun findCategoryId(categoryName: String): Int? {
      // The whole name must match, so "Sex" gives 70, not 41 ("Sex Education"). It returns null
      // when nothing matches.
      return getCategories().filter{entry -> entry.value == categoryName}.keys.firstOrNull()
    }
    /**
     * Returns the same read-only table, not a copy, and findCategoryId searches it.
     */
    fun getCategories(): Map<Int, String>{
      return CATEGORIES
    }
  }
}
