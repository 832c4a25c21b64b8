package com.solbebex.user_Nb4D15.service;

/**
 * 用来实现音频焦点使用的接口，
 * 相同音频处理可统一使用
 */
public interface AudioFocusable {
    /**
     * 获取焦点的动作请求
     */
    void onFocusGained();

    /**
     * 失去焦点的动作请求
     *
     * @param canDuck
     *         为 true 时表示暂时失去焦点且可降低音量继续播放
     */
    void onFocusLost(boolean canDuck);
}
