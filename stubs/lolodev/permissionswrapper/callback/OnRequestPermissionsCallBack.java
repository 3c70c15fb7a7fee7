// Stand-in for the lolodev permissions wrapper (not served by any registry here).
package lolodev.permissionswrapper.callback;

public interface OnRequestPermissionsCallBack {

    void onGrant();

    void onDenied(String permission);
}
