package com.ak.torch.core.loader;

/**
 * Stand-in for the 360 Torch ad SDK's TorchVideoOption: how an ad's video plays. Kept only.
 */
public class TorchVideoOption {

    public static class Builder {
        public Builder setAutoPlay(boolean autoPlay) {
            return this;
        }

        public Builder setSound(boolean sound) {
            return this;
        }

        public TorchVideoOption build() {
            return new TorchVideoOption();
        }
    }
}
