package com.asha.vrlib;

/**
 * Stand-in for the MD360 library's camera director: the view angles, in degrees.
 */
public class MD360Director {
    private float mPitch;
    private float mYaw;

    private MD360Director(Builder builder) {
        mPitch = builder.pitch;
    }

    public static Builder builder() {
        return new Builder();
    }

    public float getPitch() {
        return mPitch;
    }

    public void setPitch(float pitch) {
        mPitch = pitch;
    }

    public float getYaw() {
        return mYaw;
    }

    public void setYaw(float yaw) {
        mYaw = yaw;
    }

    public static class Builder {
        private float pitch;

        public Builder setPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(this);
        }
    }
}
