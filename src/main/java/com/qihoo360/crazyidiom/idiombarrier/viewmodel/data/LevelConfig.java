package com.qihoo360.crazyidiom.idiombarrier.viewmodel.data;

import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordBlock;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordPiece;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One level's board as built from the level data: pieces[x][y] per cell (null for no cell), the
 * blocks to place by word index, and the level's idioms.
 */
public class LevelConfig {
    public int number;
    public int gridSize;
    public WordPiece[][] pieces;
    public final Map<Integer, WordBlock> blocks = new LinkedHashMap<>();
    public List<String> idioms;
    public List<String> answers;
    public boolean reachedHighestLevel;
    public boolean dataError;
}
