package com.dalrovio.mdm.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.ReportACInfoService;

import java.util.Locale;

public class NfcInOutReader {
    private final String tag = "MK_" + NfcInOutReader.class.getSimpleName();
    private Context context = null;

    /**
     * Rows are read through the _ID, serial and inOut columns.
     */
    public static final class NfcDataColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/nfc_data");
    }

    public NfcInOutReader(Context context) {
        this.context = context;
    }

    /**
     * NFC 태그 일련번호로 저장된 in-out 데이터를 조회한 후
     * 이를 {@link com.dalrovio.mdm.Services.ReportACInfoService.NfcInOutData }로
     * 변환하는 메소드입니다. 매개변수로 넘겨진 문자열이 null 혹은 빈 문자열인 경우
     * {@code null}을 반환합니다.
     * @param serial NFC 태그에 할당된 일련번호
     * @return 일련번호와 NFC 타입을 대문자로 가지고, in-out 값은 "IN", "OUT", "EMPTY" 중 하나를 가진
     * {@link com.dalrovio.mdm.Services.ReportACInfoService.NfcInOutData } 객체.
     * {@code serial} 이 db에 있는 일련번호와 일치하지 않을 경우 반환 값은 {@code null} 일 수 있다.
     */
    public ReportACInfoService.NfcInOutData findNfcData(String serial) {
        if (TextUtils.isEmpty(serial)) {
            return null;
        }

        Cursor cursor = null;
        ReportACInfoService.NfcInOutData data = null;

        try {
            cursor = context.getContentResolver().query(NfcDataColumns.CONTENT_URI,
                    new String[] {NfcDataColumns._ID, "serial", "inOut"},
                    "serial = ?", new String[]{serial.toUpperCase(Locale.getDefault())},
                    null);
            if (cursor != null && cursor.moveToNext()) {
                data = new ReportACInfoService.NfcInOutData();
                data.setSerial(cursor.getString(cursor.getColumnIndex("serial"))
                        .toUpperCase(Locale.getDefault()));
                // NfcType keeps the raw inOut column, upper-cased. InOut is narrowed to IN, OUT or
                // EMPTY.
                data.setNfcType(cursor.getString(cursor.getColumnIndex("inOut"))
                        .toUpperCase(Locale.getDefault()));

                if ("IN".equals(data.getNfcType())) {
                    data.setInOut("IN");
                } else if ("OUT".equals(data.getNfcType())) {
                    data.setInOut("OUT");
                } else {
                    data.setInOut("EMPTY");
                }

                // The event time is the time of the lookup.
                data.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            }
        } catch (Exception e) {
            // 조회 중 오류가 나면 그때까지 만든 결과를 반환
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
}
