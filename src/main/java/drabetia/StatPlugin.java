package drabetia;

import java.util.Map;

/**
 * Statistics callbacks for page lifecycle and events. onEvent passes acc along with the event, and
 * getM2 returns a string value.
 */
public interface StatPlugin {

    /**
     * 当进入一个页面
     */
    void onEnter(String pageId);

    /**
     * 当一个页面退出
     */
    void onLeave(String pageId, String pageRefer);


    /**
     * 统计当前页类名
     */
    void onResume(String nowPageClassName);


    /**
     * 当前页暂停
     */
    void onPause();

    /**
     * 当产生一个事件
     *
     * @param eventId    事件名称
     * @param paramsList 对应的事件参数map
     */
    void onEvent(String eventId, Map<String, String> paramsList, int acc);

    /**
     * 获取M2
     */
    String getM2();

}
