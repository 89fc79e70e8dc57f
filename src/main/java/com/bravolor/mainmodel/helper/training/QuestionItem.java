/*
 * Holds one quiz question as a word id plus two flags: whether it was answered and whether the
 * answer was right. reset clears both flags so the question can be asked again. The item crosses a
 * Parcel as three ints in a fixed order.
 */
package com.bravolor.mainmodel.helper.training;

import android.os.Parcel;
import android.os.Parcelable;

/** A quiz question: the word to find, and whether it was answered and rightly. */
public class QuestionItem implements Parcelable {
    private final int wordId;
    private boolean answered;
    private boolean correct;

    public QuestionItem(int wordId) {
        this.wordId = wordId;
    }

    public int getWordId() {
        return wordId;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void reset() {
        answered = false;
        correct = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(wordId);
        // The flags travel as 1 or 0. The creator reads the three ints back in this same order, so
        // reordering one side alone would mix up the fields.
        out.writeInt(answered ? 1 : 0);
        out.writeInt(correct ? 1 : 0);
    }

    public static final Creator<QuestionItem> CREATOR = new Creator<QuestionItem>() {
        @Override
        public QuestionItem createFromParcel(Parcel in) {
            QuestionItem item = new QuestionItem(in.readInt());
            // Any stored value other than 1 reads back as false.
            item.answered = in.readInt() == 1;
            item.correct = in.readInt() == 1;
            return item;
        }

        @Override
        public QuestionItem[] newArray(int size) {
            return new QuestionItem[size];
        }
    };
}
