// Stand-in for the Aurora IMUI chat UI's OnCameraCallbackListener (cn.jiguang.imui is not served by any
// registry).
package cn.jiguang.imui.chatinput.listener;

public interface OnCameraCallbackListener {

    void onTakePictureCompleted(String photoPath);

    void onStartVideoRecord();

    void onFinishVideoRecord(String videoPath);

    void onCancelVideoRecord();
}
