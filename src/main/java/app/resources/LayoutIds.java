/*
 * Holds the ids of the app's screen and row layouts under names other code uses, such as donate,
 * which DonateManagerV5Kt inflates for its screen. The field names follow no single style and can
 * differ from the layout names, as layoutHistoryDialog holds history_dialog, so find a layout by
 * the value a field holds, not by the field's name.
 */
package app.resources;

public final class LayoutIds {
    public static final int fragment_placeholder = R.layout.fragment_placeholder;
    public static final int item_section = R.layout.item_section;
    public static final int item_detail = R.layout.item_detail;
    public static final int item_word = R.layout.item_word;
    public static final int layoutHistoryDialog = R.layout.history_dialog;
    public static final int layoutHistoryItem = R.layout.history_item;
    public static final int fragment_history = R.layout.fragment_history;
    public static final int PAGE_NOTE = R.layout.page_note;
    public static final int historyRow = R.layout.history_row;
    public static final int layoutNoteEdit = R.layout.note_edit;
    /**
     * The quiz, flashcard and quiz question screens each have a portrait and a landscape layout.
     */
    public static final int quizPortrait = R.layout.quiz_portrait;
    public static final int quizLandscape = R.layout.quiz_landscape;
    public static final int flashcardPortrait = R.layout.flashcard_portrait;
    public static final int flashcardLandscape = R.layout.flashcard_landscape;
    public static final int quizQuestionPortrait = R.layout.quiz_question_portrait;
    public static final int quizQuestionLandscape = R.layout.quiz_question_landscape;
    public static final int quizAnswerItem = R.layout.quiz_answer_item;
    public static final int quizResult = R.layout.quiz_result;
    public static final int quizResultItem = R.layout.quiz_result_item;
    public static final int fragment_favorites = R.layout.fragment_favorites;
    public static final int backup = R.layout.backup;
    public static final int listItemApp = R.layout.list_item_app;
    public static final int unitRow = R.layout.unit_row;
    public static final int listItem = R.layout.list_item;
    public static final int tab_order_dialog = R.layout.tab_order_dialog;
    public static final int tab_item = R.layout.tab_item;
    public static final int donate = R.layout.donate;
}
