/*
 * Supplies idiom answer options, inflating a text layout for maxScore 0 and an image layout for
 * any other value, with two view types so recycled views always match. Text items show their name,
 * show a cleared cell once won, or, while animation is on, play a scale-and-flip that reveals the
 * name at its midpoint. Image items show a money or red packet picture, and the red packet one
 * depends on the level and a stored "hide:show" state.
 */
package drabetia;

import com.elvotro.crazyidiom.R;


import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.utils.PrefsUtils;

import java.util.List;

public class IdiomOptionAdapter2 extends BaseAdapter {
    private List<GameState> items;
    /**
     * This flag is shared by the whole adapter. The first flip that reaches its end clears it, so
     * later binds set the text without animating until it is enabled again.
     */
    private boolean animateEnabled;
    /**
     * Stays -1 until setLevel is called. Since -1 is neither 1 nor a multiple of 5, red packet
     * images stay hidden by default.
     */
    private int level = -1;

    public void setItems(List<GameState> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setAnimateEnabled(boolean enabled) {
        this.animateEnabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setItemsWithoutNotify(List<GameState> items) {
        this.items = items;
    }

    public List<GameState> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the inflation choice in getView, giving type 0 for maxScore 0 and type 1 for
        // every other value.
        return items.get(position).maxScore == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;

        // The layout is chosen only when a view is inflated. A recycled convertView has the same
        // view type as the item, so its layout already matches the item's maxScore.
        if (convertView == null) {
            GameState currentItem = items.get(position);
            if (currentItem.maxScore == 0) {
                convertView = View.inflate(parent.getContext(), R.layout.item_option_answer_eliminate, null);
            } else {
                convertView = View.inflate(parent.getContext(), R.layout.item_option_image, null);
            }
            holder = new OptionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        GameState item = items.get(position);
        // Writes the position into the item's score on every bind, so displaying an item changes
        // the item list itself.
        item.score = position;
        holder.bind(item);

        return convertView;
    }

    class OptionViewHolder {
        private TextView answerText;
        private ImageView answerImage;
        private ScaleAnimation scaleAnimation;
        private AnimationSet animationSet;
        private FlipAnimation flipAnimation;
        private View itemView;
        RelativeLayout itemLayout;

        OptionViewHolder(View itemView) {
            this.itemView = itemView;

            scaleAnimation = new ScaleAnimation(
                    1.0f, 1.2f, 1.0f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            scaleAnimation.setDuration(200);

            // Passing true shares the set's interpolator with both children. Both animations start
            // together, so the 200 ms scale ends well before the 600 ms flip.
            animationSet = new AnimationSet(true);

            // The pivot 44,48 is in pixels, and fillAfter holds the last frame once the flip
            // finishes.
            flipAnimation = new FlipAnimation(44f, 48f, false);
            flipAnimation.setDuration(600);
            flipAnimation.setFillAfter(true);

            animationSet.reset();
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(flipAnimation);
        }

        void bind(GameState item) {
            // Views are looked up on each bind, because which ids exist depends on the layout this
            // holder was built from.
            if (item.maxScore == 0) {
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rv_itme);
                View answerTextView = itemView.findViewById(R.id.itemAnswer_text);
                if (answerTextView instanceof TextView) {
                    answerText = (TextView) answerTextView;
                }

                boolean isWin = item.isWin;
                // The order matters here. The won-or-plain background is set first, then isNew and
                // after it isDone may replace it, so isNew takes precedence when both are set.
                itemLayout.setBackgroundResource(isWin ? R.drawable.option_gone : R.drawable.bg_answer_word);

                if (isWin) {
                    if (answerText != null) {
                        answerText.setText("");
                    }
                } else {
                    showAnswerText(item);
                    if (item.isNew) {
                        itemLayout.setBackgroundResource(R.drawable.bg_idiom_red_line_pink);
                    } else if (item.isDone) {
                        itemLayout.setBackgroundResource(R.drawable.bg_idiom_unhint);
                    }
                }
            } else {
                answerImage = (ImageView) itemView.findViewById(R.id.itemAnswer_image);
                answerImage.setVisibility(item.isWin ? View.GONE : View.VISIBLE);

                if (item.maxScore == 2 && !item.isWin) {
                    updateRedPacketVisibility();
                } else if (item.maxScore == 1) {
                    answerImage.setBackgroundResource(R.drawable.bg_idiom_eliminate_money);
                }
            }
        }

        private void showAnswerText(GameState parm) {
            // isSet is a one-element array so the anonymous listener can change it. The name is
            // set once, the first time progress passes 0.5, when the flip is edge-on.
            if (animateEnabled) {
                final boolean[] isSet = {true};
                flipAnimation.setListener(new FlipAnimation.FlipListener() {
                    @Override
                    public void onProgress(float interpolatedTime) {
                        if (isSet[0] && interpolatedTime > 0.5f) {
                            answerText.setText(parm.name);
                            isSet[0] = false;
                        }
                        if (interpolatedTime >= 1.0f) {
                            animateEnabled = false;
                        }
                    }
                });
                // The set runs on the text view, and its flip child calls the listener. Each bind
                // of this holder replaces the previous listener.
                answerText.startAnimation(animationSet);
            } else {
                answerText.setText(parm.name);
            }
        }

        private void updateRedPacketVisibility() {
            answerImage.setBackgroundResource(R.drawable.bg_idiom_eliminate_redbag);
            // The stored value must be "<level>:<code>" with an integer before the colon, and the
            // default "0:1" is used when nothing is stored.
            String idiomRedpacketState = (String) PrefsUtils.get("sp_game_eliminate_red_packet_state", "0:1");
            String[] split = idiomRedpacketState.split(":");
            String hide = split[0];
            String show = split[1];
            // Only level 1 and multiples of 5 can show the packet. At level 10, "10:1" shows it,
            // "10:2" hides it, "5:2" shows it because 5 < 10, and "15:1" hides it. At level 7 it
            // is hidden whatever is stored.
            if (level % 5 == 0 || level == 1) {
                if (hide.equals(String.valueOf(level))) {
                    if (!show.equals("2")) {
                        answerImage.setVisibility(View.VISIBLE);
                    } else {
                        answerImage.setVisibility(View.GONE);
                    }
                } else {
                    if (Integer.parseInt(hide) < level) {
                        answerImage.setVisibility(View.VISIBLE);
                    } else {
                        answerImage.setVisibility(View.GONE);
                    }
                }
            } else {
                answerImage.setVisibility(View.GONE);
            }

        }
    }
}
