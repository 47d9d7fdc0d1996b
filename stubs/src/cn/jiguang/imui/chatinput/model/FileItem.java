// Stand-in for the Aurora IMUI chat UI's FileItem (cn.jiguang.imui is not served by any registry): one file
// offered by the input's photo panel.
package cn.jiguang.imui.chatinput.model;

public class FileItem {
    private final String filePath;
    private final String fileName;
    private final long size;

    public FileItem(String filePath, String fileName, long size) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLongFileSize() {
        return size;
    }
}
