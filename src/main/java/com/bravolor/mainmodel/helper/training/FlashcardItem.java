/*
 * Keeps one training card's state: the word id and five flags. The card starts front side up with
 * all flags cleared. Parcelable lets the card survive being passed between components or saved
 * instance state. writeToParcel and CREATOR must move the id first and then the five flags in one
 * fixed order, so both must change together.
 */
package com.bravolor.mainmodel.helper.training;

import android.os.Parcel;
import android.os.Parcelable;

/** A flashcard: its word, the side up, and whether it was seen, turned and known. */
public class FlashcardItem implements Parcelable {
    private final int wordId;
    /**
     * New cards and reset cards show the front first.
     */
    private boolean frontSide = true;
    private boolean seen;
    private boolean revealed;
    private boolean answered;
    private boolean known;

    public FlashcardItem(int wordId) {
        this.wordId = wordId;
    }

    public int getWordId() {
        return wordId;
    }

    public boolean isFrontSide() {
        return frontSide;
    }

    public void toggleSide() {
        frontSide = !frontSide;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isRevealed() {
        return revealed;
    }

    public void setRevealed(boolean revealed) {
        this.revealed = revealed;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isKnown() {
        return known;
    }

    public void markKnown() {
        known = true;
    }

    public void markUnknown() {
        known = false;
    }

    /**
     * Clears every flag but keeps the word, so the same card can be studied again.
     */
    public void reset() {
        frontSide = true;
        seen = false;
        revealed = false;
        answered = false;
        known = false;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(wordId);
        // The flags go in this fixed order; createFromParcel reads them back by position.
        out.writeBooleanArray(new boolean[]{frontSide, seen, revealed, answered, known});
    }

    public static final Creator<FlashcardItem> CREATOR = new Creator<FlashcardItem>() {
        @Override
        public FlashcardItem createFromParcel(Parcel in) {
            FlashcardItem item = new FlashcardItem(in.readInt());
            // The length must be 5 to match the written array, because readBooleanArray rejects an
            // array of another length.
            boolean[] state = new boolean[5];
            in.readBooleanArray(state);
            item.frontSide = state[0];
            item.seen = state[1];
            item.revealed = state[2];
            item.answered = state[3];
            item.known = state[4];
            return item;
        }

        @Override
        public FlashcardItem[] newArray(int size) {
            return new FlashcardItem[size];
        }
    };
}
