/*
 * Stores an object or a collection as a Gson JSON string under a key, and a null object is stored
 * as the text null.
 */
package app.util

import android.content.SharedPreferences
import android.os.Parcelable
import com.google.gson.Gson

fun SharedPreferences.Editor.putParcelable(key: String, parcelable: Parcelable?) {
    this.putString(key, Gson().toJson(parcelable))
}

fun SharedPreferences.Editor.putParcelableList(key: String, collection: Collection<Parcelable?>) {
    this.putString(key, Gson().toJson(collection))
}
