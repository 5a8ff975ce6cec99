/*
 * One cell of a word grid, showing a character and tracking which word piece sits in it. A cell is
 * either fixed, given by setWordPiece and locked at once, or a blank set up by setFixedWord that
 * is filled with placePiece and emptied with removePiece. isCorrect compares the placed piece with
 * the expected word. Taps are forwarded with the cell's grid position to the map click listener
 * until the cell is locked.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordPiece;

@SuppressLint("AppCompatCustomView")
public class WordView extends com.qihoo360.crazyidiom.idiombarrier.common.widget.view.BaseWordView implements View.OnClickListener {

    private int pieceIndex;
    private int posX;
    private int posY;

    private boolean locked;
    private String correctWord;
    private WordPiece wordPiece;
    private WordClickListener<WordView> mapClickListener;

    public WordView(Context context) {
        this(context, null);
    }

    public WordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Taps on the text view, not the whole cell, reach onClick; lock removes this listener.
        wordText.setOnClickListener(this);

        locked = false;
    }

    public void setFixedWord(String word, int x, int y) {
        posX = x;
        posY = y;
        correctWord = word;
        refreshState();
    }

    public void setWordPiece(WordPiece wordPiece, int x, int y) {
        posX = x;
        posY = y;
        // Locks the cell and takes the piece's own word as the expected one, so a non-null piece
        // makes the cell filled and correct right away.
        locked = true;
        if (wordPiece != null) {
            this.wordPiece = wordPiece;
            correctWord = wordPiece.getWord();
            showText(this.wordPiece.getWord());
        }
    }

    @Override
    public boolean isFilled() {
        return wordPiece != null;
    }

    /**
     * @return true if word is locked; false otherwise.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @return true if word is placed at right position; false otherwise.
     */
    public boolean isCorrect() {
        return wordPiece != null && wordPiece.getWord().equals(correctWord);
    }

    /**
     * @param piece The {@link WordPiece} instance which has initialized before calling
     */
    public void placePiece(final WordPiece piece, int pieceIndex) {
        // Stores the piece index so removePiece can report which piece to give back; a matching
        // word also marks the piece itself as correct.
        setWord(piece.getWord());
        this.pieceIndex = pieceIndex;
        wordPiece = piece;
        onWordChanged(wordPiece.getWord());
        if (isCorrect()) {
            piece.setCorrect(true);
        }
    }

    /**
     * @return the index of the removed piece.
     */
    public int removePiece() {
        // Expects a placed piece, since it resets that piece's correct flag; afterwards the index
        // is -1 and refreshState redraws the empty cell.
        int removeTmp = pieceIndex;
        wordPiece.setCorrect(false);
        wordPiece = null;
        pieceIndex = -1;
        refreshState();
        return removeTmp;
    }

    public String getCorrectWord() {
        return correctWord;
    }

    public String getCurrentWord() {
        return currentWord;
    }

    /**
     * Prevent user from changing word. Can still change by system call.
     */
    public void lock() {
        locked = true;
        wordText.setOnClickListener(null);
        showLockedState();
    }

    public void setError(Animation.AnimationListener listener) {
        playErrorAnimation(listener);
    }

    public void setMapClickListener(WordClickListener<WordView> listener) {
        mapClickListener = listener;
    }

    public void playShake(int offset) {
        // Scales to 110% around the centre over 200 ms and reverses once, so one shake lasts about
        // 400 ms.
        final ScaleAnimation anim = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(1);

        // Staggers cells by 60 ms per offset, so offset 3 starts after 180 ms; the cell is locked
        // as its shake starts.
        WordView.this.postDelayed(() -> {
            WordView.this.playAnimation(anim);
        }, offset * 60);
    }

    private void playAnimation(ScaleAnimation anim) {
        lock();
        startAnimation(anim);
    }

    /**
     * Shows the given word in bold on the blank background.
     */
    void showText(String w) {
        wordText.setText(w);
        wordText.setBackgroundResource(R.drawable.bg_word_blank);
        wordText.setTextColor(0xFF674737);
        wordText.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void onClick(View v) {
        if (mapClickListener != null) {
            mapClickListener.onWordClick(this, posX, posY);
        }
    }

    public WordPiece getWordPiece() {
        return wordPiece;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Locked cells keep their look on selection; a filled cell gets the blank background and
        // an empty one is redrawn by refreshState.
        if (!locked) {
            if (isFilled()) {
                wordText.setBackgroundResource(R.drawable.bg_word_blank);
            } else {
                refreshState();
            }
        }
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }
}
