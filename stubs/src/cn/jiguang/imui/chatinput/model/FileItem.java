// Stand-in for the Aurora IMUI chat UI's FileItem (cn.jiguang.imui is not served by any registry): one file
// offered by the input's photo panel.
package cn.jiguang.imui.chatinput.model;

public class FileItem {
    private final String filePath;

    public FileItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
