/*
 * Response command codes, frame header and CRC lengths, page dimensions and pen-point type values
 * used by the pen SDK.
 */
package cn.com.melvonex.dmpenserversdk.constant

object BlePenConstant {
    const val GET_COORDINATES_RESPONSE = 0x92       //146

    const val GET_BTP_DEV_SERIAL_RESPONSE = 0x94    //148

    const val POINT_DATA_RESPONSE = 0x71            //113

    const val OAD_CONFIRM_RESPONSE = 116

    const val OAD_PACKETACK_RESPONSE = 117

    const val OAD_FORMAT_RESPONSE = 118

    const val GET_INFORMATION_OF_PEN_RESPONSE = 0x73   //115

    const val HEADER_LENGTH = 0x05

    const val CRC_LENGTH = 0x01

    /**
     * The page width and height keep a 4:5 ratio.
     */
    const val PAGE_WIDTH = 40 * 384     //15360

    const val PAGE_HEIGHT = 50 * 384    //19200

    const val BTAP_PENPOINT_TYPE_AVA = 0

    const val BTAP_PENPOINT_TYPE_QL = 1

}
