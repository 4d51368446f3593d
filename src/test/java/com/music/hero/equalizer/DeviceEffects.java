package com.music.hero.equalizer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The device's part of the audio effects, which Robolectric leaves out: its effects never have
 * control of the effect engine, and its Equalizer has no level range and reads band levels as
 * ints. Here effects have control, and the Equalizer has 5 bands of -1500..1500 mB, all 0 at first.
 * robolectric.properties installs both shadows.
 */
public final class DeviceEffects {
    private DeviceEffects() {
    }

    @Implements(AudioEffect.class)
    public static class ControlledEffect extends ShadowAudioEffect {
        @Implementation
        protected boolean native_hasControl() {
            return true;
        }
    }

    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ControlledEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            switch (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_NUM_BANDS:
                    return Optional.of(shorts(5));
                case Equalizer.PARAM_LEVEL_RANGE:
                    return Optional.of(shorts(-1500, 1500));
                case Equalizer.PARAM_BAND_LEVEL:
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return Optional.of(shorts(0));
                default:
                    return Optional.empty();
            }
        }

        private static ByteBuffer shorts(int... values) {
            ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
            for (int value : values) {
                buffer.putShort((short) value);
            }
            buffer.flip();
            return buffer;
        }
    }
}
