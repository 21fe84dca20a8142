/*
 * Walks the component through one session against the broker: connect, subscribe, publish to its
 * own topic, unsubscribe, disconnect, close. It prints each event and the connection state before
 * and after disconnecting.
 */
package com.e4a.runtime.components.impl.android.mqttu901au8bafu7c7bu5e93;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the host app and runs each job, printing the events and what the jobs return. */
@RunWith(RobolectricTestRunner.class)
public class mqttu901au8bafExample {
    @Test
    public void run() throws InterruptedException {
        // Topic and message can be overridden with -Dmqtt.topic and -Dmqtt.message.
        String topic = System.getProperty("mqtt.topic", "example/topic");
        String message = System.getProperty("mqtt.message", "hello");
        MqttHost host = new MqttHost();
        mqttu901au8bafImpl mqtt = host.component;
        mqtt.连接服务器(MqttHost.BROKER, "", "", "example", false, true, 60);
        host.await("连接成功", 1);
        mqtt.订阅消息(topic, 1);
        host.await("订阅成功", 1);
        mqtt.发送消息(topic, message.getBytes(), 1, false);
        // With the defaults the awaited line is "收到消息 example/topic hello 1". Await results are
        // ignored, so after a timeout the run simply goes on.
        host.await("收到消息 " + topic + " " + message + " 1", 1);
        host.await("发送完毕", 1);
        System.out.println("是否已连接: " + mqtt.是否已连接());
        mqtt.取消订阅(topic);
        mqtt.断开连接();
        host.await("连接断开", 1);
        System.out.println("是否已连接: " + mqtt.是否已连接());
        mqtt.关闭服务();
    }
}
