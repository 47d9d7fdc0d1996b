// Stand-in for the Aurora IMUI chat UI's PtrHandler (cn.jiguang.imui is not served by any registry).
package cn.jiguang.imui.messages.ptr;

public interface PtrHandler {

    void onRefreshBegin(PullToRefreshLayout layout);
}
