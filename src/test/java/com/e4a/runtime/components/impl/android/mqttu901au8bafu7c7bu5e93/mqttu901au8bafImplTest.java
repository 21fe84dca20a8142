/*
 * Tests mqttu901au8bafImpl through a fresh MqttHost, which JUnit builds anew with each test
 * instance, so event lists never carry over between tests. Most tests need the broker at
 * MqttHost.BROKER, and each uses its own client id and topic. The connect and subscribe helpers
 * assert that the matching success event arrives within await's limit.
 */
package com.e4a.runtime.components.impl.android.mqttu901au8bafu7c7bu5e93;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class mqttu901au8bafImplTest {
    private final MqttHost host = new MqttHost();
    private final mqttu901au8bafImpl mqtt = host.component;

    private void connect(String clientId) throws InterruptedException {
        mqtt.连接服务器(MqttHost.BROKER, "", "", clientId, false, true, 60);
        assertTrue(host.await("连接成功", 1));
    }

    private void subscribe(String topic) throws InterruptedException {
        mqtt.订阅消息(topic, 1);
        assertTrue(host.await("订阅成功", 1));
    }

    private void send(String topic, String message) {
        mqtt.发送消息(topic, message.getBytes(), 1, false);
    }

    @Test
    public void connectRaisesConnectedAndReportsIt() throws Exception {
        connect("test-connect");
        subscribe("test/connect"); // lets Paho's service settle before the reconnect
        mqtt.连接服务器(MqttHost.BROKER, "", "", "test-connect", false, true, 60);
        // The count includes the first connect, so reaching 2 means the second connect raised its
        // own 连接成功.
        assertTrue(host.await("连接成功", 2));
        assertEquals(2, host.events.stream().filter("连接成功"::equals).count());
        assertTrue(mqtt.是否已连接());
    }

    @Test
    public void subscribedMessagesArriveWithTopicBytesAndQos() throws Exception {
        connect("test-subscribe");
        subscribe("test/subscribe");
        send("test/subscribe", "one");
        send("test/subscribe", "two");
        // The two messages are awaited separately, so their arrival order is not checked.
        assertTrue(host.await("收到消息 test/subscribe one 1", 1));
        assertTrue(host.await("收到消息 test/subscribe two 1", 1));
        assertTrue(host.await("发送完毕", 2));
    }

    @Test
    public void unsubscribedTopicNoLongerArrives() throws Exception {
        connect("test-unsubscribe");
        subscribe("test/unsubscribe");
        mqtt.取消订阅("test/unsubscribe");
        send("test/unsubscribe", "late");
        // Waiting for 发送完毕 first makes sure the publish went through before absence is checked;
        // the negative await then runs its full 10 s.
        assertTrue(host.await("发送完毕", 1));
        assertFalse(host.await("收到消息 test/unsubscribe late 1", 1));
    }

    @Test
    public void disconnectThenCloseReleasesTheClient() throws Exception {
        connect("test-disconnect");
        mqtt.断开连接();
        assertTrue(host.await("连接断开", 1));
        assertFalse(mqtt.是否已连接());
        mqtt.关闭服务();
    }

    @Test
    public void imeiIsTheDeviceId() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Both the permission and a fixed device id are set on Robolectric's shadows, so 取IMEI码
        // has a value to read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("490154203237518");
        assertEquals("490154203237518", mqtt.取IMEI码());
    }

    @Test
    public void beforeConnectEveryJobDoesNothing() {
        mqtt.订阅消息("test/none", 1);
        mqtt.取消订阅("test/none");
        send("test/none", "none");
        mqtt.断开连接();
        mqtt.关闭服务();
        // Nothing connected before these jobs, so the empty event list shows that none of them
        // raised an event.
        assertFalse(mqtt.是否已连接());
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void refusingBrokerRaisesConnectFailed() throws Exception {
        // Port 1 is expected to refuse the connection, so 连接失败 should follow without any broker.
        mqtt.连接服务器("tcp://127.0.0.1:1", "", "", "test-refused", false, true, 60);
        assertTrue(host.await("连接失败", 1));
        assertFalse(mqtt.是否已连接());
    }

    @Test
    public void forbiddenTopicFilterRaisesSubscribeFailed() throws Exception {
        connect("test-forbidden");
        // MQTT allows '#' only as the last topic level, so this filter is invalid and 订阅失败 should
        // follow.
        mqtt.订阅消息("a/#/b", 1);
        assertTrue(host.await("订阅失败", 1));
    }
}
