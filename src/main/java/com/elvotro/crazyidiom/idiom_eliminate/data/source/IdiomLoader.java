/*
 * Loads the tile data for one level. loadIdioms queries the idiom row off the main thread and
 * builds a string list from the row's idioms plus filler and repeat entries. createTiles turns the
 * first four entries into character tiles, and both the tiles and the list go to the callback on
 * the main thread.
 */
package com.elvotro.crazyidiom.idiom_eliminate.data.source;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvotro.crazyidiom.idiom_eliminate.data.Idiom;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.EnvUtils;

import drabetia.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class IdiomLoader {

    private final static IdiomLoader INSTANCE = new IdiomLoader();
    private IdiomLoader(){}

    public static IdiomLoader getInstance(){
        return INSTANCE;
    }

    /**
     * @param level 关卡值
     * @param callback 回调方法
     *
     * 加载对应关卡的数据
     */
    public synchronized void loadIdioms(int level,final LoadDataCallback callback){
        // The synchronized lock covers only starting the task; the query runs later on AsyncTask's
        // background thread, and onPostExecute runs on the main thread.
        new AsyncTask<Void,Void,Idiom>(){

            @Override
            protected Idiom doInBackground(Void... args) {
                // Rows are looked up by id level + 2, so level 1 reads the row with id 3.
                return BarrierEliminateDatabase.getInstance(ContextHolder.getAppContext()).getIdiomDao().getIdiom(level + 2);
            }

            @Override
            protected void onPostExecute(Idiom idiom) {
                handleResult(idiom);
            }

            /**
             * 对加载到的数据进行处理
             * @param idiom 成语
             */
            protected void handleResult(Idiom idiom){
                super.onPostExecute(idiom);
                /**
                 * 将主干文字和重复汉字放到同一数组中生成。
                 * 成语少于4组时补充两组成语
                 */
                ArrayList<String> mIdiomList = new ArrayList<>();

                String[] iDioms = idiom.getIdioms().split(",");
                // With fewer than 4 idioms, two fixed idioms are appended; for example, 3 idioms
                // give 5 entries, enough for createTiles to read indices 0 to 3.
                if(iDioms.length < 4){
                    Collections.addAll(mIdiomList,iDioms);
                    mIdiomList.add("形势逼人");
                    mIdiomList.add("蠢蠢欲动");
                }else{
                    Collections.addAll(mIdiomList,iDioms);
                }
                //向列表中添加重复的汉字
                String repeatStr = idiom.getRepeatIdioms();
                // Repeat entries are appended after the idioms and any filler. When those fill
                // indices 0 to 3, the repeats become no tiles and reach the callback only through
                // the string list.
                if(!TextUtils.isEmpty(repeatStr)){
                    String[] repeatArray = repeatStr.split(",");
                    if(repeatArray != null && repeatArray.length > 0){
                        for (int i = 0; i < repeatArray.length; i++) {
                            mIdiomList.add(repeatArray[i]);
                        }
                    }
                }
                List<GameState> tile = createTiles(mIdiomList);
                callback.onLoadData(tile,mIdiomList);
            }
        }.execute();
    }

    /**
     * @param list 成语列表
     * @return 格子数据对象
     *
     * 取前4组成语拆成单字，最多生成18个Tile，非测试模式下打乱顺序.
     */
    public static List<GameState> createTiles(List<String> list){
        String iDioms;
        ArrayList<GameState> tiles = new ArrayList<>();
        int index = 0;
        out :for (int i = 0; i < 4; i++) {
            iDioms = list.get(i);
            char[] hanziArray = iDioms.toCharArray();
            for (char c : hanziArray) {
                GameState tile = new GameState();
                //位置索引
                tile.count = index;
                tile.isWin = false;
                tile.name = String.valueOf(c);
                tiles.add(tile);
                index++;
                // Tiles are capped at 18: index is checked after each add, so counts run 0 to 17.
                // Four 4-character idioms give 16 tiles and stop short of the cap.
                if(index >= 18){
                    break out;
                }
            }
        }
        // In a test environment the order is kept, so tile i holds the i-th character.
        if(!EnvUtils.isTestEnv()){
            shuffleTiles(tiles);
        }
        return tiles;
    }

    private static void shuffleTiles(ArrayList<GameState> tileArr) {
        Random rand = new Random();
        for(int i=0; i < tileArr.size(); i++) {
            // randomIndex lies in [i, size-1], a forward Fisher-Yates step; with 16 tiles, i = 0
            // picks from 0 to 15 and i = 15 can only swap with itself.
            int randomIndex = rand.nextInt(tileArr.size() - i) + i;
            GameState randomElement = tileArr.get(i);
            tileArr.set(i, tileArr.get(randomIndex));
            tileArr.set(randomIndex, randomElement);
        }
    }

    /**
     * 数据加载成功的回调接口
     */
    public interface LoadDataCallback{

        /**
         * @param charList 汉字列表
         * @param charStr  汉字字符串组
         */
        void onLoadData(List<GameState> charList, List<String> charStr);
    }
}
