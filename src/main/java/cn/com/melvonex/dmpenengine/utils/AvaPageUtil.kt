package cn.com.melvonex.dmpenengine.utils

import cn.com.melvonex.dmpenserversdk.info.PageInfo

public object AvaPageUtil {
    // Layout: shelf in bits 18-22, book in bits 8-17, page in bits 0-7.
    fun decodePageInfo(encodePage: Int): PageInfo {
        val pageInfo = PageInfo()
        pageInfo.paper_type = 0
        // Bits above 22 are ignored. Example: 0x0C0305 decodes to shelf 3, book 3, page 5.
        pageInfo.shelf_id = encodePage shr 18 and 0x1F
        pageInfo.book_id = encodePage shr 8 and 0x3FF
        pageInfo.page_id = encodePage and 0xFF
        return pageInfo
    }
}
