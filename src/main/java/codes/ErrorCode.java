/*
 * Maps numeric error codes to three Android string resource IDs each: an event name, a detail and
 * a solution. Numbered constants carry their values directly, while the named constants further
 * down copy every value from a numbered one through the second constructor. fromCode turns a
 * number back into a constant and falls back to CODE____1 (code -1), and getDetail turns the
 * detail resource into text when a Context is given.
 */
package codes;

import android.content.Context;

import com.velsano.cloud.cloudsdk.R;

/**
* @ingroup Common
* @brief 오류코드 관련 Enum
*
*
*/
public enum ErrorCode {
    /**
     * Numbers in this block skip some values, such as 1418 to 1420, so fromCode on a skipped
     * number returns CODE____1.
     */
    CODE_1400(1400,R.string.Error_Event_1400, R.string.Error_Detail_1400,R.string.Error_Solution_1400),
    CODE_1401(1401,R.string.Error_Event_1401, R.string.Error_Detail_1401,R.string.Error_Solution_1401),
    CODE_1402(1402,R.string.Error_Event_1402, R.string.Error_Detail_1402,R.string.Error_Solution_1402),
    CODE_1403(1403,R.string.Error_Event_1403, R.string.Error_Detail_1403,R.string.Error_Solution_1403),
    CODE_1404(1404,R.string.Error_Event_1404, R.string.Error_Detail_1404,R.string.Error_Solution_1404),
    CODE_1405(1405,R.string.Error_Event_1405, R.string.Error_Detail_1405,R.string.Error_Solution_1405),
    CODE_1406(1406,R.string.Error_Event_1406, R.string.Error_Detail_1406,R.string.Error_Solution_1406),
    CODE_1407(1407,R.string.Error_Event_1407, R.string.Error_Detail_1407,R.string.Error_Solution_1407),
    CODE_1408(1408,R.string.Error_Event_1408, R.string.Error_Detail_1408,R.string.Error_Solution_1408),
    CODE_1409(1409,R.string.Error_Event_1409, R.string.Error_Detail_1409,R.string.Error_Solution_1409),
    CODE_1410(1410,R.string.Error_Event_1410, R.string.Error_Detail_1410,R.string.Error_Solution_1410),
    CODE_1411(1411,R.string.Error_Event_1411, R.string.Error_Detail_1411,R.string.Error_Solution_1411),
    CODE_1412(1412,R.string.Error_Event_1412, R.string.Error_Detail_1412,R.string.Error_Solution_1412),
    CODE_1413(1413,R.string.Error_Event_1413, R.string.Error_Detail_1413,R.string.Error_Solution_1413),
    CODE_1414(1414,R.string.Error_Event_1414, R.string.Error_Detail_1414,R.string.Error_Solution_1414),
    CODE_1415(1415,R.string.Error_Event_1415, R.string.Error_Detail_1415,R.string.Error_Solution_1415),
    CODE_1416(1416,R.string.Error_Event_1416, R.string.Error_Detail_1416,R.string.Error_Solution_1416),
    CODE_1417(1417,R.string.Error_Event_1417, R.string.Error_Detail_1417,R.string.Error_Solution_1417),
    CODE_1421(1421,R.string.Error_Event_1421, R.string.Error_Detail_1421,R.string.Error_Solution_1421),
    CODE_1422(1422,R.string.Error_Event_1422, R.string.Error_Detail_1422,R.string.Error_Solution_1422),
    CODE_1423(1423,R.string.Error_Event_1423, R.string.Error_Detail_1423,R.string.Error_Solution_1423),
    CODE_1424(1424,R.string.Error_Event_1424, R.string.Error_Detail_1424,R.string.Error_Solution_1424),
    CODE_1426(1426,R.string.Error_Event_1426, R.string.Error_Detail_1426,R.string.Error_Solution_1426),
    CODE_1428(1428,R.string.Error_Event_1428, R.string.Error_Detail_1428,R.string.Error_Solution_1428),
    CODE_1429(1429,R.string.Error_Event_1429, R.string.Error_Detail_1429,R.string.Error_Solution_1429),
    CODE_1431(1431,R.string.Error_Event_1431, R.string.Error_Detail_1431,R.string.Error_Solution_1431),
    CODE_1451(1451,R.string.Error_Event_1451, R.string.Error_Detail_1451,R.string.Error_Solution_1451),
    CODE_1500(1500,R.string.Error_Event_1500, R.string.Error_Detail_1500,R.string.Error_Solution_1500),
    CODE_1501(1501,R.string.Error_Event_1501, R.string.Error_Detail_1501,R.string.Error_Solution_1501),
    CODE_1502(1502,R.string.Error_Event_1502, R.string.Error_Detail_1502,R.string.Error_Solution_1502),
    CODE_1503(1503,R.string.Error_Event_1503, R.string.Error_Detail_1503,R.string.Error_Solution_1503),
    CODE_1504(1504,R.string.Error_Event_1504, R.string.Error_Detail_1504,R.string.Error_Solution_1504),
    CODE_1505(1505,R.string.Error_Event_1505, R.string.Error_Detail_1505,R.string.Error_Solution_1505),
    CODE_1507(1507,R.string.Error_Event_1507, R.string.Error_Detail_1507,R.string.Error_Solution_1507),
    CODE_1508(1508,R.string.Error_Event_1508, R.string.Error_Detail_1508,R.string.Error_Solution_1508),
    CODE_1510(1510,R.string.Error_Event_1510, R.string.Error_Detail_1510,R.string.Error_Solution_1510),
    CODE_1511(1511,R.string.Error_Event_1511, R.string.Error_Detail_1511,R.string.Error_Solution_1511),

    /**
     * 1004 is among the numbers skipped in this block, so fromCode(1004) returns CODE____1.
     */
    CODE_1000(1000,R.string.Error_Event_1000, R.string.Error_Detail_1000,R.string.Error_Solution_1000),
    CODE_1001(1001,R.string.Error_Event_1001, R.string.Error_Detail_1001,R.string.Error_Solution_1001),
    CODE_1002(1002,R.string.Error_Event_1002, R.string.Error_Detail_1002,R.string.Error_Solution_1002),
    CODE_1003(1003,R.string.Error_Event_1003, R.string.Error_Detail_1003,R.string.Error_Solution_1003),
    CODE_1005(1005,R.string.Error_Event_1005, R.string.Error_Detail_1005,R.string.Error_Solution_1005),
    CODE_1006(1006,R.string.Error_Event_1006, R.string.Error_Detail_1006,R.string.Error_Solution_1006),
    CODE_1007(1007,R.string.Error_Event_1007, R.string.Error_Detail_1007,R.string.Error_Solution_1007),
    CODE_1008(1008,R.string.Error_Event_1008, R.string.Error_Detail_1008,R.string.Error_Solution_1008),
    CODE_1009(1009,R.string.Error_Event_1009, R.string.Error_Detail_1009,R.string.Error_Solution_1009),
    CODE_1010(1010,R.string.Error_Event_1010, R.string.Error_Detail_1010,R.string.Error_Solution_1010),
    CODE_1011(1011,R.string.Error_Event_1011, R.string.Error_Detail_1011,R.string.Error_Solution_1011),
    CODE_1015(1015,R.string.Error_Event_1015, R.string.Error_Detail_1015,R.string.Error_Solution_1015),
    CODE_1016(1016,R.string.Error_Event_1016, R.string.Error_Detail_1016,R.string.Error_Solution_1016),

    /**
     * Codes 1101 to 1103 are each reused by a named constant below.
     */
    CODE_1101(1101,R.string.Error_Event_1101, R.string.Error_Detail_1101,R.string.Error_Solution_1101),
    CODE_1102(1102,R.string.Error_Event_1102, R.string.Error_Detail_1102,R.string.Error_Solution_1102),
    CODE_1103(1103,R.string.Error_Event_1103, R.string.Error_Detail_1103,R.string.Error_Solution_1103),

    /**
     * Codes 1201 to 1204 are each reused by a named constant below.
     */
    CODE_1201(1201,R.string.Error_Event_1201, R.string.Error_Detail_1201,R.string.Error_Solution_1201),
    CODE_1202(1202,R.string.Error_Event_1202, R.string.Error_Detail_1202,R.string.Error_Solution_1202),
    CODE_1203(1203,R.string.Error_Event_1203, R.string.Error_Detail_1203,R.string.Error_Solution_1203),
    CODE_1204(1204,R.string.Error_Event_1204, R.string.Error_Detail_1204,R.string.Error_Solution_1204),

    /**
     * Fallback constant: fromCode returns it for any number with no match, and getDetail without a
     * Context reports its negative code as UNKNOWN.
     */
    CODE____1(-1,R.string.Error_Event____1, R.string.Error_Detail____1,R.string.Error_Solution____1),

    /**
     * Each named constant is a separate enum value that carries the same four numbers as the
     * constant it names, so ERR_IMAGE_DECODE != CODE_1203 even though both report 1203; compare
     * with getCode when either may appear. The named constant must be declared above the one that
     * copies it.
     */
    CONNECT_SERVER_ERROR(CODE_1002),
    ERR_DECTECTED_UNSUPPORTED_DATA(CODE_1003),
    ERR_DECTECTED_DISCONNECTION_RECV(CODE_1006),
    ERR_SERVER_BAD_REQUEST(CODE_1101),
    ERR_SERVER_SESSION_FULL(CODE_1102),
    ERR_MEMORY_SPACE_DEFICIENCY(CODE_1103),
    ERR_DECTECTED_DISCONNECTION_SEND(CODE_1201),
    ERR_RECV_THREAD_INVALID(CODE_1202),
    ERR_IMAGE_DECODE(CODE_1203),
    ERR_PING_NO_RESPONSE(CODE_1204),

    /**
     * ERR_UNKNOWN shares -1 with CODE____1, but fromCode(-1) returns CODE____1 because it is
     * declared first.
     */
    ERR_UNKNOWN(CODE____1),
    ;

    /**
     * Numeric error code; -1 for the unknown pair.
     */
    public final int code;
    /**
     * Resource IDs from R.string, not text; they need a Context to become strings.
     */
    public final int nameRes;
    public final int detailRes;
    public final int solutionRes;

    ErrorCode(int code, int nameRes, int detailRes, int solutionRes){
        this.code = code;
        this.nameRes = nameRes;
        this.detailRes = detailRes;
        this.solutionRes = solutionRes;
    }

    /**
     * Copies the code and all three resource IDs from an earlier constant, which already exists
     * because enum constants are created in declaration order.
     */
    ErrorCode(ErrorCode code){
        this(code.getCode(),code.nameRes, code.detailRes, code.solutionRes);
    }

    /**
     * Scans in declaration order and returns the first match, so when a numbered and a named
     * constant share a number the numbered one wins: fromCode(1103) gives CODE_1103, not
     * ERR_MEMORY_SPACE_DEFICIENCY. A number with no match, such as 9999, gives CODE____1.
     */
    public static ErrorCode fromCode(int code){
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.code == code)
                return errorCode;
        }

        return CODE____1;
    }

    public int getCode() {
        return code;
    }

    /**
     * With a Context, returns the detail string from resources; with null, returns the code as
     * text, such as "1203", or "UNKNOWN" for a negative code such as -1.
     */
    public String getDetail(Context context){
        return  ( context != null ) ? context.getResources().getString(detailRes) : "" + ((code < 0) ? "UNKNOWN" : code);
    }
}
