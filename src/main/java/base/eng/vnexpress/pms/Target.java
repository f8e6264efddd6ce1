/*
 * Lists the permission groups the app asks for. Each entry pairs the permission strings sent to
 * the system with a request code that PmsManager.onResponse matches.
 */
package base.eng.vnexpress.pms;

public enum Target {
    MICRO(new String[]{"android.permission.RECORD_AUDIO"}, 44438),
    PHONE(new String[]{"android.permission.CALL_PHONE"}, 44439),
    CAMERA(new String[]{"android.permission.CAMERA"}, 44440),
    STORAGE(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 44441),
    CONTACT(new String[]{"android.permission.READ_CONTACTS"}, 44443),
    MESSAGE(new String[]{"android.permission.RECEIVE_SMS", "android.permission.READ_SMS", "android.permission.SEND_SMS"}, 44444),
    BLUETOOTH(new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"}, 44445);
    
    /**
     * Differs per entry, so a result can be traced to its Target.
     */
    public final int requestCode;
    /**
     * All are requested together, but only the first is checked for a grant.
     */
    public final String[] values;

    private Target(String[] values, int requestCode) {
        this.values = values;
        this.requestCode = requestCode;
    }
}
