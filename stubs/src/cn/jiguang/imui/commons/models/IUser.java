// Stand-in for the Aurora IMUI chat UI's IUser (cn.jiguang.imui is not served by any registry): the author of
// a message in the list; the avatar string is handed to ImageLoader.loadAvatarImage.
package cn.jiguang.imui.commons.models;

public interface IUser {

    String getId();

    String getDisplayName();

    String getAvatarFilePath();
}
