/*
 * A sealed hierarchy naming where an item reference came from and what it points to. Each variant
 * holds an integer source and, for most, one payload such as an item, id, bookmark, note, category
 * or sync result. Being sealed, it lets a `when` over ItemSource cover every variant exhaustively.
 */
package app.dictionary.ui

import w2.SyncError
import w2.SyncManager

// The source is -1 when none is given.
sealed class ItemSource(val source: Int = -1) {
    /**
     * NoneRef through MissingRef take no constructor arguments, so each keeps the default source
     * and carries no payload; only their class tells them apart.
     */
    class NoneRef : ItemSource()
    class EmptyRef : ItemSource()
    class InitialRef : ItemSource()
    class DefaultRef : ItemSource()
    class MissingRef : ItemSource()

    // Always has source 0 and never carries an error.
    class FailedRef : ItemSource(0) {
        val error: SyncError?
            get() = null
    }

    class PlainRef(source:Int) : ItemSource(source)

    class ItemRef(source:Int, val item: IntentKeys): ItemSource(source)
    class ItemIdRef(source:Int, val itemId:Int): ItemSource(source)
    class HistoryRef(source:Int, val historyItem: DetailItem): ItemSource(source)

    class BookmarkOnlyRef(source:Int): ItemSource(source)
    class BookmarkRef(source:Int, val bookmark:SizeValue): ItemSource(source)
    class BookmarkIdRef(source:Int, val bookmarkId:Int): ItemSource(source)
    class BookmarkItemOnlyRef(source:Int): ItemSource(source)
    /**
     * The only variant with two ids, keeping bookmarkId and itemId as separate fields.
     */
    class BookmarkItemIdRef(source:Int, val bookmarkId:Int, val itemId:Int): ItemSource(source)
    class BookmarkItemRef(source:Int, val bookmarkItem:BookmarkItem): ItemSource(source)


    /**
     * NoteRef, NoteItemRef and NoteSelectRef all hold a NoteItem with identical shapes, so code
     * must match on the subclass itself to distinguish them.
     */
    class NoteRef(source:Int, val noteItem:NoteItem): ItemSource(source)
    class NoteItemRef(source:Int, val noteItem:NoteItem): ItemSource(source)

    class SourceOnlyRef(source:Int): ItemSource(source)

    class NoteSelectRef(source:Int, val noteItem:NoteItem): ItemSource(source)
    class ItemSelectRef(source:Int, val item: IntentKeys): ItemSource(source)
    class ItemIdSelectRef(source:Int, val itemId:Int): ItemSource(source)
    class ItemOpenRef(source:Int, val item:IntentKeys): ItemSource(source)
    class ItemShareRef(source:Int, val item:IntentKeys): ItemSource(source)
    class CategoryRef(source:Int, val categoryItem:NavigationTarget): ItemSource(source)
    class BookmarkOpenRef(source:Int, val bookmark:SizeValue): ItemSource(source)
    class BookmarkIdOpenRef(source:Int, val bookmarkId:Int): ItemSource(source)
    class ProcessResultRef(source:Int, val processResult:SyncManager.SyncItem): ItemSource(source)
    class LocalRef(source:Int): ItemSource(source)
}
