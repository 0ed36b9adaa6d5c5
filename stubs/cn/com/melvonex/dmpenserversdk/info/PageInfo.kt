// Stand-in for the pen maker's decoding SDK (cn.com.melvonex.dmpenserversdk): a page address (paper.shelf.book.page).
package cn.com.melvonex.dmpenserversdk.info

class PageInfo {
    @JvmField
    var paper_type: Int = 0

    @JvmField
    var shelf_id: Int = 0

    @JvmField
    var book_id: Int = 0

    @JvmField
    var page_id: Int = 0
}
