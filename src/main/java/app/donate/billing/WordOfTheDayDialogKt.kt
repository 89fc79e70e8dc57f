/*
 * Shows the day's word in a full-width dialog and keeps the per-day bookkeeping for it in integer
 * preferences. The chosen word's ID and a show counter are both stored under keys built from
 * DayCounter's current day, so each new day starts with no pinned word and a count of zero.
 * onCreateDialog calls fetchWordOfTheDay off the main thread and raises the counter that
 * shouldShowDialog later compares against the wd_status setting. The favorite, bookmark and share
 * buttons act on the loaded word, and favorite changes are reported to the host activity through
 * ActionModeController.postEvent.
 */
package app.donate.billing

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.dictionary.databinding.WordOfTheDayDialogBinding
import app.dictionary.ui.ActionModeController
import app.dictionary.ui.IntentKeys
import app.dictionary.ui.ItemSource
import app.dictionary.ui.LocaleManager
import app.resources.AuthTheme
import app.resources.DrawableIds
import app.resources.StringIds
import calendar.DayCounter
import com.bravolor.mainmodel.helper.AdsController
import com.bravolor.mainmodel.helper.AppSettings
import com.bravolor.mainmodel.helper.Helper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.flags.DrawableLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Shows the day's word in a full-width dialog. The host activity must implement ActionModeController. A
 * per-day counter is kept here that shouldShowDialog reads.
 */
class WordOfTheDayDialogKt : DialogFragment() {

    companion object {
        /**
         * Creates a WordOfTheDayDialogKt instance
         */
        fun create(): WordOfTheDayDialogKt {
            return WordOfTheDayDialogKt()
        }

        /** The word of the day that the dialog and the widget show: the one pinned for today, pinned now when none is. */
        fun fetchWordOfTheDay(context: Context?, repository: AdsController?): IntentKeys? {
            // Reuse the word ID already stored for today, if any
            val wordIdKey = "wd_" + DayCounter().getCurrentDay() + "_id"
            // The default of 0 means nothing is pinned for today, so only a stored value above
            // zero goes straight to a lookup by ID.
            val overrideWordId = AppSettings.getIntPreference(context, wordIdKey, 0)
        
            if (overrideWordId > 0) {
                // Try to fetch the specific word by ID
                return if (repository != null) {
                    // A pinned word is returned without writing anything back, so repeated calls
                    // on the same day keep returning the same word.
                    repository.getItem(overrideWordId, false, false)
                } else {
                    null
                }
            }
            // Get the word for the current day index
            val word = if (repository != null) {
                repository.getWordOfDay(DayCounter().getCurrentDay(), context)
            } else {
                null
            }
            // Update wd_{day}_id setting with fetched word ID
            val wordId = word?.id ?: 0
            // When no word is found the stored ID is 0, which the check above treats as unpinned,
            // so the next call asks getWordOfDay again.
            AppSettings.putIntPreference(context, "wd_" + DayCounter().getCurrentDay() + "_id", wordId)
            return word
        }
        
        /**
         * Checks if the Word of the Day dialog should be shown based on current settings
         */
        fun shouldShowDialog(context: Context?): Boolean {
            // Get current day index
            val today = DayCounter().getCurrentDay()
            
            // Get status from settings
            val wdStatus = AppSettings.getIntPreference(context, "wd_status", 0)
            
            // Example: with wd_status 2 and today's wd_show_count_ at 5, the result is true; that
            // show makes onCreateDialog raise the count to 6, and later calls return false until
            // the day index changes.
            return when (wdStatus) {
                0 -> true // Default status: always show
                1 -> { // Show once a day
                    val showCount = AppSettings.getIntPreference(context, "wd_show_count_" + today, 0)
                    showCount < 1
                }
                2 -> { // Show up to 6 times a day
                    val showCount = AppSettings.getIntPreference(context, "wd_show_count_" + today, 0)
                    showCount < 6
                }
                3 -> false // Status 3: don't show
                else -> true
            }
        }
    }

    /**
     * Stays null until the coroutine in onCreateDialog finishes, and remains null if no word was
     * found; the handlers that use it check for null first.
     */
    var word: IntentKeys? = null

    lateinit var binding: WordOfTheDayDialogBinding
    /**
     * fetchWordOfTheDay and the bookmark and favorite handlers all read this; the handlers return
     * early when it is null.
     */
    private var repository: AdsController? = null
    private var listener: ActionModeController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        repository = AdsController.getInstance(requireContext(), null)
        // Throws ClassCastException if the hosting activity is not a ActionModeController.
        listener = requireActivity() as ActionModeController
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = WordOfTheDayDialogBinding.inflate(layoutInflater)
        binding.closeButton.setOnClickListener(this::onCloseClick)
        binding.favoriteButton.setOnClickListener(this::onFavoriteClick)
        binding.bookmarkButton.setOnClickListener(this::onBookmarkClick)
        binding.statusButton.setOnClickListener(this::onStatusClick)
        binding.shareButton.setOnClickListener(this::onShareClick)
        binding.statusLabel.setOnClickListener(this::onStatusLabelClick)
        // The date line is best-effort: any failure in the locale lookup or in formatting is
        // swallowed and leaves dateView unchanged.
        try {
            val locale = LocaleManager.getLocale(context)
            val dateFormat = SimpleDateFormat("MMMM dd, yyyy", locale)
            val currentDate = dateFormat.format(Date(System.currentTimeMillis()))
            binding.dateView.setText(currentDate)
        } catch (ignored: Exception) {
        }
        // lifecycleScope runs this block on the main thread and only the repository lookup moves
        // to Dispatchers.IO, so the view updates below happen on the UI thread after the dialog
        // has already been returned.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                word = fetchWordOfTheDay(context, repository)
            }
            binding.loadingView.visibility = View.GONE
            // Title and description are HTML and are rendered as styled text; when no word is
            // found, only the loading view is hidden.
            if (word != null) {
                binding.wordView.text = Html.fromHtml(word!!.title)
                binding.descriptionView.text = Html.fromHtml(word!!.loadDescription(context))
                
                // Load category information if available
                if (AppSettings.isCategoryModeEnabled(requireContext()) && word!!.category != null) {
                    binding.categoryView.text = word!!.category!!.title
                    binding.categoryContainer.visibility = View.VISIBLE
                }
                
                // Load language icon if two languages are supported
                if (AppSettings.isTwoLanguageSupported(requireContext())) {
                    // Language 0 gets the first language's flag; any other language value gets the
                    // second.
                    val languageIcon: android.graphics.drawable.Drawable? = when (word!!.language) {
                        0 -> DrawableLoader.load(
                            context,
                            AppSettings.getFirstLanguageCountryCode(context)
                        )

                        else -> DrawableLoader.load(
                            context,
                            AppSettings.getSecondLanguageCountryCode(context)
                        )
                    }
                    binding.imageView.setImageDrawable(languageIcon)
                    binding.imageView.visibility = View.VISIBLE
                }
            }
            // This also runs when word is null; in that case it returns without touching the
            // button.
            updateFavoriteIcon()
        }
        // The dialog is built and returned immediately, and the coroutine above fills in its views
        // once the lookup completes.
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window!!.attributes.windowAnimations = AuthTheme.dialogAnimation
        // The transparent window background lets only the inflated layout's own background show,
        // and the MATCH_PARENT width with WRAP_CONTENT height spans the screen width while sizing
        // to the content.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        // Track show count - increment when dialog is shown
        val today = DayCounter().getCurrentDay()
        // The count rises each time onCreateDialog runs: with no count stored for today, the first
        // creation stores 1, which already makes shouldShowDialog return false under wd_status 1.
        val showCount = AppSettings.getIntPreference(requireContext(), "wd_show_count_" + today, 0)
        AppSettings.putIntPreference(requireContext(), "wd_show_count_" + today, showCount + 1)
        return dialog
    }

    private fun closeDialog() {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        closeDialog()
    }

    private fun onFavoriteClick(view: View) {
        toggleFavorite()
    }

    private fun onBookmarkClick(view: View) {
        showBookmarkManager()
    }

    private fun showBookmarkManager() {
        if (word == null || repository == null) {
            return
        }
        
        val selectedWords = intArrayOf(word!!.id)
        val bookmarkDialog = BookmarkDialog.newInstance(selectedWords, BookmarkDialog.BookmarkAction.ADD_ITEM)
        // Showing the bookmark dialog through childFragmentManager ties it to this dialog. The
        // isFinishing check avoids showing over a finishing activity, and any exception from show
        // is recorded to Crashlytics instead of crashing the app.
        if (activity != null && !requireActivity().isFinishing) {
            try {
                bookmarkDialog.show(childFragmentManager, "bookmark_manager")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private fun onStatusClick(view: View) {
        showStatusDialog()
    }

    private fun onStatusLabelClick(view: View) {
        showStatusDialog()
    }

    private fun onShareClick(view: View) {
        shareWord()
    }

    private fun shareWord() {
        if (word == null) return

        val context = context ?: return
        
        val isCategoryModeEnabled = AppSettings.isCategoryModeEnabled(context)
        if (isCategoryModeEnabled && word!!.category != null) {
            // Joining the Spanned from Html.fromHtml into a String keeps only its plain text. With
            // a category the message is title, category, blank line, description; otherwise it is
            // title, blank line, description.
            val message = word!!.title + "\n" + word!!.category?.title + "\n\n" + Html.fromHtml(word!!.loadDescription(context))
            Helper.showText(message, -1, -1, activity)
        } else {
            val message = word!!.title + "\n\n" + Html.fromHtml(word!!.loadDescription(context))
            Helper.showText(message, -1, -1, activity)
        }
    }

    private fun showStatusDialog() {
        val context = context

        if (context != null) {
            // The option order must match the wd_status codes read by shouldShowDialog: index 0
            // always, 1 once a day, 2 up to six times a day, 3 never.
            val optionsList = listOf(
                getString(StringIds.wdStatusAlways),
                getString(StringIds.wdStatusOncePerDay),
                getString(StringIds.wdStatusSixTimesPerDay),
                getString(StringIds.wdStatusNever)
            )
            MaterialAlertDialogBuilder(context)
                .setTitle(StringIds.wdStatusTitle)
                .apply {
                    setSingleChoiceItems(
                        optionsList.toTypedArray(),
                        AppSettings.getIntPreference(requireContext(), "wd_status", 0),
                        ::onStatusSelected
                    )
                }.show()
        }
    }

    /**
     * The selected position is stored as wd_status without change, and both the chooser and this
     * word dialog then close; the new setting is applied on the next shouldShowDialog call.
     */
    private fun onStatusSelected(di: DialogInterface, i: Int) {
        di.dismiss()
        AppSettings.putIntPreference(
            requireContext(),
            "wd_status",
            i
        )
        dismiss()
    }

    private fun updateFavoriteIcon() {
        if (word == null) return
        
        // A favorite value of 1 gives the filled icon tinted red; any other value gives the
        // outline icon in the current theme color.
        binding.favoriteButton.setImageResource(
            if (word != null && word!!.favorite == 1) DrawableIds.favoriteFilled else DrawableIds.favoriteBorder
        )
        binding.favoriteButton.imageTintList = ColorStateList.valueOf(
            if (word != null && word!!.favorite == 1) Color.RED else AppSettings.getCurrentThemeColor(context)
        )
    }

    private fun toggleFavorite() {
        if (word == null) return
        
        if (repository == null) return

        // The flag is set from the repository's answer, not flipped locally: STATE_ADDABLE gives
        // 1, while null or any other value gives 0.
        val value = repository!!.getFavoriteState(word!!.id, false)
        word!!.favorite = if (value != null && value == AdsController.STATE_ADDABLE) 1 else 0

        // This is the same condition that set the flag, so the event posted to the host always
        // agrees with the new favorite value.
        if (value == null || value != AdsController.STATE_ADDABLE) {
            // Word was unmarked as favorite - emit ItemIdRef
            listener?.postEvent(ItemSource.ItemIdRef(-1, word!!.id))
        } else {
            // Word was marked as favorite - emit ItemRef
            listener?.postEvent(ItemSource.ItemRef(-1, word!!))
        }

        updateFavoriteIcon()
    }
}
