/*
 * On clearing, marks the model cleared and closes each value in the closeables map that implements
 * Closeable, under the map's lock, before the base ViewModel's own clearing runs.
 */
package com.qihoo360.crazyidiom.idiombarrier.viewmodel;

import android.arch.lifecycle.ViewModel;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseViewModel extends ViewModel {

    private final Map<String, Object> closeables = new HashMap<String, Object>();
    private volatile boolean cleared;
    @Override
    public void onCleared() {
        cleared = true;
        synchronized (closeables){
            for(Object value : closeables.values()){
                closeResource(value);
            }
        }
        super.onCleared();
    }
    private void closeResource(Object value){
        //先检查是否属于Closeable
        if(value instanceof Closeable){
            try{
                ((Closeable) value).close();
            }catch(IOException e){
                // An IOException is rethrown unchecked, which ends the loop over the remaining
                // values and skips super.onCleared.
                throw new RuntimeException(e);
            }
        }
    }
}
