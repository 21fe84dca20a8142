/*
 * Declares the jobs the app calls on the MQTT component, led by connecting, and the events the
 * component raises back as those jobs finish or fail.
 */
package com.e4a.runtime.components.impl.android.mqttu901au8bafu7c7bu5e93;

/**
 * The MQTT component as the app sees it: its jobs, and the events that it raises.
 */
public interface mqttu901au8baf {
    void 连接服务器(String 服务器地址, String 连接用户名, String 连接密码, String 设备标识ID, boolean 是否自动重连, boolean 是否清理会话, int 心跳时间);

    void 订阅消息(String 主题, int 服务质量);

    void 取消订阅(String 主题);

    void 发送消息(String 主题, byte[] 发送数据, int 服务质量, boolean 是否保留);

    String 取IMEI码();

    boolean 是否已连接();

    void 断开连接();

    void 关闭服务();

    void 连接成功();

    void 连接失败();

    void 连接断开();

    void 订阅成功();

    void 订阅失败();

    void 发送完毕();

    /**
     * Carries the topic, the raw payload bytes and the QoS of each arriving message.
     */
    void 收到消息(String 主题, byte[] 收到数据, int 服务质量);
}
