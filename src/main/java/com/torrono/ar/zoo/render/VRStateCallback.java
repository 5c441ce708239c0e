package com.torrono.ar.zoo.render;

// VR状态回调
public interface VRStateCallback {
    // 准备就绪
    void onReady();
}
