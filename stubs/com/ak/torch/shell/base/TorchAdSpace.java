package com.ak.torch.shell.base;

/**
 * Stand-in for the 360 Torch ad SDK's TorchAdSpace: an ad space and how many ads to load.
 */
public class TorchAdSpace {
    private final String adSpaceId;
    private int adNum = 1;

    public TorchAdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public int getAdNum() {
        return adNum;
    }
}
