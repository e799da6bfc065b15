/*
 * Shows one character's detail dialog: a stroke-order image, pinyin labels, character images and a
 * second text line, each tapped to play a matching audio clip. The entity is put in the arguments
 * by newInstance, read back in onCreate and then used by onCreateDialog, which builds the view.
 * The picture entity's vip_type picks one of three layout groups: "3" and "2" are split into that
 * many comma-separated entries, and any other value is shown whole. Several fields of the picture
 * and audio entities are comma lists whose entries line up by index. Opening the dialog starts a
 * first clip, and when that clip completes a second one plays.
 */
package com.drabedex.module.main.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.bean.WordInfoEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.MusicPlayer;
import com.drabedex.module.main.R;

/**
 * des: 汉字详情弹框，点击笔顺图、拼音和汉字图片播放对应音频
 */
public class WordInfoDialog2 extends DialogFragment {

    /**
     * Set only in onCreate from the fragment arguments; every view setup and click handler in
     * onCreateDialog reads from it.
     */
    private WordInfoEntity wordInfo;

    /**
     * Use this factory rather than the constructor, because onCreate reads the entity back from
     * the arguments under the same "data" key and would get no arguments otherwise.
     */
    public static WordInfoDialog2 newInstance(WordInfoEntity wordInfo) {

        WordInfoDialog2 dialog = new WordInfoDialog2();
        Bundle args = new Bundle();
        args.putSerializable("data", wordInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so wordInfo is filled by the time the views are bound.
        wordInfo = (WordInfoEntity) getArguments().getSerializable("data");
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().
                getLayoutInflater().
                inflate(R.layout.dialog_word_info_new_fragment, null);
        // The dialog is built by hand with a transparent style and no title, so the inflated
        // layout fills the whole window.
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Back presses only release the player here; returning false leaves the key event
        // unconsumed, so normal dialog handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    MusicPlayer.release();
                }
                return false;
            }
        });
        // The close icon releases the player before dismissing, so audio started by this dialog
        // does not go on after it closes.
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicPlayer.release();
                dialog.dismiss();
            }
        });

        final ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        // The stroke-order image comes from pic_s, and tapping it plays the audio entity's pic_s
        // clip.
        ImageLoader.loadStrokeImage(getContext(), wordInfo.getPic().getPic_s(), ivPic, R.drawable.item_bg_selected);//笔顺图


        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.play(wordInfo.getAudio().getPic_s());//音频
            }
        });

        // Only one of these three groups is shown for a given vip_type. The others are set
        // INVISIBLE rather than GONE, so they still take up space in the layout.
        RelativeLayout rel1 = (RelativeLayout) view.findViewById(R.id.rel1);
        RelativeLayout rel2 = (RelativeLayout) view.findViewById(R.id.rel2);
        RelativeLayout rel3 = (RelativeLayout) view.findViewById(R.id.rel3);

        //根据vip类型显示内部结构
        String vip_type = wordInfo.getPic().getVip_type();
        Log.e("====tag==", "==vip_type==" + vip_type);
        // A null or unknown vip_type falls through to the final else and uses the single-entry
        // group rel1.
        if ("3".equals(vip_type)) {//三音节
            rel1.setVisibility(View.INVISIBLE);
            rel2.setVisibility(View.INVISIBLE);
            rel3.setVisibility(View.VISIBLE);

            final TextView tvPy3 = (TextView) view.findViewById(R.id.tv_py3);
            final ImageView ivTxt3 = (ImageView) view.findViewById(R.id.iv_txt3);

            final TextView tvPy31 = (TextView) view.findViewById(R.id.tv_py31);
            final ImageView ivTxt31 = (ImageView) view.findViewById(R.id.iv_txt31);

            final TextView tvPy32 = (TextView) view.findViewById(R.id.tv_py32);
            final ImageView ivTxt32 = (ImageView) view.findViewById(R.id.iv_txt32);

            // Each pinyin label is set only when pic_sh splits into exactly three entries. Java's
            // split drops trailing empty strings, so "a,b,c" gives three entries, while "a,b,"
            // gives two and leaves all three labels with their layout text.
            String pic_sh = wordInfo.getPic().getPic_sh();
            if (pic_sh != null && (pic_sh.split(",").length == 3)) {
                tvPy3.setText(pic_sh.split(",")[0]);
            }
            if (pic_sh != null && (pic_sh.split(",").length == 3)) {
                tvPy31.setText(pic_sh.split(",")[1]);
            }
            if (pic_sh != null && (pic_sh.split(",").length == 3)) {
                tvPy32.setText(pic_sh.split(",")[2]);
            }

            // The audio list is read again on each click instead of being captured once. Both the
            // label and the image of a slot play the same entry, index 0 here, 1 and 2 below, so
            // slot i of pic_sh, pic_b and the audio pic_b must refer to the same syllable.
            tvPy3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    Log.e("====tag==", audioUrl + "===" + wordInfo.getAudio().getCatName());
                    if (audioUrl != null && (audioUrl.split(",").length == 3)) {//三音节
                        Log.e("====tag==", audioUrl.split(",")[0]);
                        MusicPlayer.play(audioUrl.split(",")[0]);
                    }

                }
            });
            ivTxt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    Log.e("====tag==", audioUrl + "===" + wordInfo.getAudio().getCatName());
                    if (audioUrl != null && (audioUrl.split(",").length == 3)) {//三音节
                        Log.e("====tag==", audioUrl.split(",")[0]);
                        MusicPlayer.play(audioUrl.split(",")[0]);
                    }

                }
            });

            tvPy31.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    Log.e("====tag==", audioUrl + "===" + wordInfo.getAudio().getCatName());
                    if (audioUrl != null && (audioUrl.split(",").length == 3)) {//三音节
                        Log.e("====tag==", audioUrl.split(",")[1]);
                        MusicPlayer.play(audioUrl.split(",")[1]);
                    }

                }
            });
            ivTxt31.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    Log.e("====tag==", audioUrl + "===" + wordInfo.getAudio().getCatName());
                    if (audioUrl != null && (audioUrl.split(",").length == 3)) {//三音节
                        Log.e("====tag==", audioUrl.split(",")[1]);
                        MusicPlayer.play(audioUrl.split(",")[1]);
                    }

                }
            });

            tvPy32.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    Log.e("====tag==", audioUrl + "===" + wordInfo.getAudio().getCatName());
                    if (audioUrl != null && (audioUrl.split(",").length == 3)) {//三音节
                        Log.e("====tag==", audioUrl.split(",")[2]);
                        MusicPlayer.play(audioUrl.split(",")[2]);
                    }

                }
            });
            ivTxt32.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    Log.e("====tag==", audioUrl + "===" + wordInfo.getAudio().getCatName());
                    if (audioUrl != null && (audioUrl.split(",").length == 3)) {//三音节
                        Log.e("====tag==", audioUrl.split(",")[2]);
                        MusicPlayer.play(audioUrl.split(",")[2]);
                    }

                }
            });
            // Image URLs for the three slots come from the picture entity's pic_b. If the list
            // does not hold exactly three entries, no image is loaded and the views keep their
            // layout content.
            String hzUrl = wordInfo.getPic().getPic_b();
            if (hzUrl != null && (hzUrl.split(",").length == 3)) {//三音节
                String hz = hzUrl.split(",")[0];
                ImageLoader.loadImage(getContext(), hz, ivTxt3, R.drawable.item_bg_selected);//汉字图片

            }
            if (hzUrl != null && (hzUrl.split(",").length == 3)) {//三音节
                String hz1 = hzUrl.split(",")[1];
                ImageLoader.loadImage(getContext(), hz1, ivTxt31, R.drawable.item_bg_selected);//汉字图片
            }
            if (hzUrl != null && (hzUrl.split(",").length == 3)) {//三音节
                String hz2 = hzUrl.split(",")[2];
                ImageLoader.loadImage(getContext(), hz2, ivTxt32, R.drawable.item_bg_selected);//汉字图片

            }
        } else if ("2".equals(vip_type)) {//二音节
            // Two-syllable case: same scheme as the "3" branch but with exactly two entries in
            // pic_sh, pic_b and the audio pic_b. A list with three entries here loads nothing and
            // plays nothing.
            rel1.setVisibility(View.INVISIBLE);
            rel2.setVisibility(View.VISIBLE);
            rel3.setVisibility(View.INVISIBLE);

            final TextView tvPy2 = (TextView) view.findViewById(R.id.tv_py2);
            final ImageView ivTxt2 = (ImageView) view.findViewById(R.id.iv_txt2);

            final TextView tvPy21 = (TextView) view.findViewById(R.id.tv_py21);
            final ImageView ivTxt21 = (ImageView) view.findViewById(R.id.iv_txt21);

            String pic_sh = wordInfo.getPic().getPic_sh();

            if (pic_sh != null && (pic_sh.split(",").length == 2)) {
                tvPy2.setText(pic_sh.split(",")[0]);
            }
            if (pic_sh != null && (pic_sh.split(",").length == 2)) {
                tvPy21.setText(pic_sh.split(",")[1]);
            }

            // hzUrl "u0,u1" loads u0 into ivTxt2 and u1 into ivTxt21.
            String hzUrl = wordInfo.getPic().getPic_b();
            if (hzUrl != null && (hzUrl.split(",").length == 2)) {//二音节
                String hz = hzUrl.split(",")[0];
                Log.e("====tag==","=="+"hz1=="+hz);
                ImageLoader.loadImage(getContext(), hz, ivTxt2, R.drawable.item_bg_selected);//汉字图片

            }
            if (hzUrl != null && (hzUrl.split(",").length == 2)) {//二音节
                String hz1 = hzUrl.split(",")[1];

                ImageLoader.loadImage(getContext(), hz1, ivTxt21, R.drawable.item_bg_selected);//汉字图片
            }

            tvPy2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    Log.e("====tag==", audioUrl + "===" + wordInfo.getAudio().getCatName());
                    if (audioUrl != null && (audioUrl.split(",").length == 2)) {//二音节
                        Log.e("====tag==", audioUrl.split(",")[0]);
                        MusicPlayer.play(audioUrl.split(",")[0]);
                    }

                }
            });
            ivTxt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    if (audioUrl != null && (audioUrl.split(",").length == 2)) {//二音节
                        MusicPlayer.play(audioUrl.split(",")[0]);
                    }

                }
            });

            tvPy21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    if (audioUrl != null && (audioUrl.split(",").length == 2)) {//二音节
                        MusicPlayer.play(audioUrl.split(",")[1]);
                    }

                }
            });
            ivTxt21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_b();
                    if (audioUrl != null && (audioUrl.split(",").length == 2)) {//二音节
                        MusicPlayer.play(audioUrl.split(",")[1]);
                    }

                }
            });
        } else {
            // Single-syllable case: pic_sh and pic_b are used whole, not split, and both the
            // pinyin label and the character image play the audio entity's pic_sh clip.
            rel1.setVisibility(View.VISIBLE);
            rel2.setVisibility(View.INVISIBLE);
            rel3.setVisibility(View.INVISIBLE);

            final TextView tvPy = (TextView) view.findViewById(R.id.tv_py);
            final ImageView ivTxt = (ImageView) view.findViewById(R.id.iv_txt);
            final TextView tvTxtZc = (TextView) view.findViewById(R.id.tv_txt_zc);
            final TextView tvTxtZc2 = (TextView) view.findViewById(R.id.tv_txt_zc2);

            tvPy.setText(wordInfo.getPic().getPic_sh());
            tvPy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayer.play(wordInfo.getAudio().getPic_sh());
                }
            });

            Log.e("====tag==", "===pic_b==" + wordInfo.getPic().getPic_b());
            ImageLoader.loadImage(getContext(), wordInfo.getPic().getPic_b(), ivTxt, R.drawable.item_bg_selected);//汉字图片

            ivTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayer.play(wordInfo.getAudio().getPic_sh());
                }
            });

            // pic_bh fills the two extra labels only when it splits into exactly two entries;
            // otherwise both labels are hidden. Their clicks play the matching index of the audio
            // entity's pic_bh under the same two-entry check.
            String titleType = wordInfo.getPic().getPic_bh();
            if (titleType != null && (titleType.split(",").length == 2)) {
                tvTxtZc.setText(titleType.split(",")[0]);
                tvTxtZc2.setText(titleType.split(",")[1]);
            } else {
                tvTxtZc.setVisibility(View.INVISIBLE);
                tvTxtZc2.setVisibility(View.INVISIBLE);
            }

            tvTxtZc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_bh();
                    if (audioUrl != null && (audioUrl.split(",").length == 2)) {
                        MusicPlayer.play(wordInfo.getAudio().getPic_bh().split(",")[0]);
                    }

                }
            });
            tvTxtZc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioUrl = wordInfo.getAudio().getPic_bh();
                    if (audioUrl != null && (audioUrl.split(",").length == 2)) {
                        MusicPlayer.play(wordInfo.getAudio().getPic_bh().split(",")[1]);
                    }

                }
            });
        }


        // Shared by all three layouts: the label shows the picture entity's playurl.
        final TextView tvYW = (TextView) view.findViewById(R.id.tv_yw);
        tvYW.setText(wordInfo.getPic().getPlayurl());

        tvYW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two or three entries the label plays entry index 1. For example, "p0,p1,p2"
                // plays p1. Any other entry count passes the whole string to play.
                String urlPlayUrl = wordInfo.getAudio().getPlayurl_h();
                if (urlPlayUrl != null && ((urlPlayUrl.split(",").length == 2) || (urlPlayUrl.split(",").length == 3))) {
                    MusicPlayer.play(urlPlayUrl.split(",")[1]);
                } else {
                    MusicPlayer.play(urlPlayUrl);
                }
            }
        });

        // 打开时先播放第一段音频，播放完成后接着播放第二段
        String playUrl = null;
        // For vip_type "3" or "2" the first clip is entry 0 of playurl_h, or the whole string when
        // it has neither two nor three entries. Every other type starts with the audio entity's
        // pic_sh instead.
        if ("3".equals(vip_type)) {
            playUrl = wordInfo.getAudio().getPlayurl_h();
            if (playUrl != null && ((playUrl.split(",").length == 2) || (playUrl.split(",").length == 3))) {
                playUrl = playUrl.split(",")[0];
            }
        } else if ("2".equals(vip_type)) {
            playUrl = wordInfo.getAudio().getPlayurl_h();
            if (playUrl != null && ((playUrl.split(",").length == 2) || (playUrl.split(",").length == 3))) {
                playUrl = playUrl.split(",")[0];
            }
        } else {
            playUrl = wordInfo.getAudio().getPic_sh();
        }
        // A blank first URL skips the whole sequence, so the completion step below never runs and
        // nothing plays on open.
        if (!CodecUtils.isBlank(playUrl))
            MusicPlayer.playWithCallback(playUrl, new MusicPlayer.CompletionListener() {
                @Override
                public void onComplete() {
                    // After the first clip, entry 1 of playurl_h plays. Given "p0,p1" with
                    // vip_type "2", opening plays p0 and then p1. With a single-entry type, pic_sh
                    // plays first and then the whole playurl_h string if it has neither two nor
                    // three entries.
                    String playUrl = wordInfo.getAudio().getPlayurl_h();
                    if (playUrl != null && ((playUrl.split(",").length == 2) || (playUrl.split(",").length == 3))) {
                        MusicPlayer.play(playUrl.split(",")[1]);
                    } else {
                        MusicPlayer.play(playUrl);
                    }
                }
            });

        // The returned dialog is the one DialogFragment shows; all of its listeners were attached
        // above, before it appears.
        return dialog;
    }


}
