/*
 * Shows one word entry from a WordInfoEntity as a tappable card in a title-less dialog.
 * newInstance puts the entity in the fragment's arguments, onCreate reads it back, and
 * onCreateDialog builds all the views from it. Display text and image URLs come from the entity's
 * pic side. Every tap plays a clip from the audio side through the static MusicPlayer, using the
 * same field name and the same comma-separated index, so the two sides must list their parts in
 * matching order. Opening the dialog starts one clip and queues a second one. The close button and
 * the Back key release the player.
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

public class WordInfoDialog extends DialogFragment {
    /**
     * Set once in onCreate. Every click listener below reads it at tap time rather than copying
     * values when the dialog is built.
     */
    private WordInfoEntity info;

    /**
     * The entity goes into the arguments Bundle under the key "data" as a Serializable. The
     * framework keeps arguments across fragment re-creation, and onCreate reads the entity back
     * from there.
     */
    public static WordInfoDialog newInstance(WordInfoEntity info) {
        WordInfoDialog fragment = new WordInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be built through newInstance. With the plain constructor
        // getArguments() returns null and this line throws a NullPointerException.
        info = (WordInfoEntity) getArguments().getSerializable("data");
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_word_info_fragment, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        // requestWindowFeature must run before setContentView, or the framework throws an
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Stops playback when Back is pressed. The listener sees both the down and the up event,
        // so release runs once for each. Returning false leaves the key unconsumed, so the normal
        // Back handling still runs afterwards.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    MusicPlayer.release();
                }
                return false;
            }
        });
        ImageView ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before dismissing so a clip that is still playing does
                // not outlive the dialog.
                MusicPlayer.release();
                dialog.dismiss();
            }
        });
        ImageView ivPic=(ImageView) rootView.findViewById(R.id.iv_pic);
        // The same field name means different things on each side: pic.getPic_s() is the picture
        // URL loaded here, while audio.getPic_s() is the clip played when the picture is tapped.
        ImageLoader.displayPicture(getContext(),info.getPic().getPic_s(),ivPic, R.drawable.item_bg_selected);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicPlayer.play(info.getAudio().getPic_s());
            }
        });

        RelativeLayout rel1 = (RelativeLayout) rootView.findViewById(R.id.rel1);
        RelativeLayout rel2 = (RelativeLayout) rootView.findViewById(R.id.rel2);
        RelativeLayout rel3 = (RelativeLayout) rootView.findViewById(R.id.rel3);
        // vip_type chooses the layout. "3" shows rel3, "2" shows rel2, and any other value, null
        // included, shows rel1. The literal is on the left of equals so a null vip_type cannot
        // throw. The unused rows are INVISIBLE, not GONE, so they still take up their space.
        String vip_type = info.getPic().getVip_type(); // 2：两个读音、3：三个读音、其他：单个读音
        Log.e("====tag==", "==vip_type==" + vip_type);

        if ("3".equals(vip_type)) {
            rel1.setVisibility(View.INVISIBLE);
            rel2.setVisibility(View.INVISIBLE);
            rel3.setVisibility(View.VISIBLE);
            final TextView tvPy3 = (TextView) rootView.findViewById(R.id.tv_py3);
            final ImageView ivTxt3 = (ImageView) rootView.findViewById(R.id.iv_txt3);
            final TextView tvPy31 = (TextView) rootView.findViewById(R.id.tv_py31);
            final ImageView ivTxt31 = (ImageView) rootView.findViewById(R.id.iv_txt31);
            final TextView tvPy32 = (TextView) rootView.findViewById(R.id.tv_py32);
            final ImageView ivTxt32 = (ImageView) rootView.findViewById(R.id.iv_txt32);
            String pic_sh = info.getPic().getPic_sh();
            // The pinyin labels are filled only when pic_sh splits into exactly three parts. For
            // example, "a,b,c" gives three labels. String.split drops trailing empty strings, so
            // "a,b," gives length 2, and then all three labels keep their layout text.
            if (pic_sh != null && pic_sh.split(",").length == 3) {
                String py1 = pic_sh.split(",")[0];
                tvPy3.setText(py1);
            }
            if (pic_sh != null && pic_sh.split(",").length == 3) {
                String py2 = pic_sh.split(",")[1];
                tvPy31.setText(py2);
            }
            if (pic_sh != null && pic_sh.split(",").length == 3) {
                String py3 = pic_sh.split(",")[2];
                tvPy32.setText(py3);
            }

            // Each pronunciation label and the character image beside it play the same clip: part
            // i of audio pic_b, with i = 0, 1 or 2 by position. Nothing plays unless audio pic_b
            // also has exactly three parts.
            tvPy3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    Log.e("====tag==", pic_b+"===" + info.getAudio().getCatName());
                    if (pic_b != null && pic_b.split(",").length == 3) {
                        Log.e("====tag==", pic_b.split(",")[0]);
                        MusicPlayer.play(pic_b.split(",")[0]);
                    }
                }
            });
            ivTxt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    Log.e("====tag==", pic_b+"===" + info.getAudio().getCatName());
                    if (pic_b != null && pic_b.split(",").length == 3) {
                        Log.e("====tag==", pic_b.split(",")[0]);
                        MusicPlayer.play(pic_b.split(",")[0]);
                    }
                }
            });
            tvPy31.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    Log.e("====tag==", pic_b+"===" + info.getAudio().getCatName());
                    if (pic_b != null && pic_b.split(",").length == 3) {
                        Log.e("====tag==", pic_b.split(",")[1]);
                        MusicPlayer.play(pic_b.split(",")[1]);
                    }
                }
            });
            ivTxt31.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    Log.e("====tag==", pic_b+"===" + info.getAudio().getCatName());
                    if (pic_b != null && pic_b.split(",").length == 3) {
                        Log.e("====tag==", pic_b.split(",")[1]);
                        MusicPlayer.play(pic_b.split(",")[1]);
                    }
                }
            });
            tvPy32.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    Log.e("====tag==", pic_b+"===" + info.getAudio().getCatName());
                    if (pic_b != null && pic_b.split(",").length == 3) {
                        Log.e("====tag==", pic_b.split(",")[2]);
                        MusicPlayer.play(pic_b.split(",")[2]);
                    }
                }
            });
            ivTxt32.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    Log.e("====tag==", pic_b+"===" + info.getAudio().getCatName());
                    if (pic_b != null && pic_b.split(",").length == 3) {
                        Log.e("====tag==", pic_b.split(",")[2]);
                        MusicPlayer.play(pic_b.split(",")[2]);
                    }
                }
            });

            // The picture side's pic_b holds three image URLs, one for each character image, in
            // the same order as the pinyin labels.
            String pic_b = info.getPic().getPic_b();
            if (pic_b != null && pic_b.split(",").length == 3) {
                String hz1 = pic_b.split(",")[0];
                ImageLoader.displayImage(getContext(),hz1,ivTxt3, R.drawable.item_bg_selected);
            }
            if (pic_b != null && pic_b.split(",").length == 3) {
                String hz2 = pic_b.split(",")[1];
                ImageLoader.displayImage(getContext(),hz2,ivTxt31, R.drawable.item_bg_selected);
            }
            if (pic_b != null && pic_b.split(",").length == 3) {
                String hz3 = pic_b.split(",")[2];
                ImageLoader.displayImage(getContext(),hz3,ivTxt32, R.drawable.item_bg_selected);
            }
            TextView tvTxtZw3=(TextView)rootView.findViewById(R.id.tv_txt_zw3);

            tvTxtZw3.setText(info.getAudio().getCatName());
            // Plays part 0 of audio playurl_h when it splits into 2 or 3 parts. Otherwise it
            // passes the raw value, which may be null, to MusicPlayer.play unchanged.
            tvTxtZw3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mp3 = info.getAudio().getPlayurl_h();
                    if (mp3 != null && (mp3.split(",").length == 2 || mp3.split(",").length == 3)) {
                        MusicPlayer.play(mp3.split(",")[0]);
                    } else {
                        MusicPlayer.play(mp3);
                    }
                }
            });
        } else if ("2".equals(vip_type)) {
            // The two-reading branch mirrors the three-reading one, with the part count fixed at 2
            // instead of 3, and uses the rel2 ids.
            rel1.setVisibility(View.INVISIBLE);
            rel2.setVisibility(View.VISIBLE);
            rel3.setVisibility(View.INVISIBLE);

            final TextView tvPy2 = (TextView) rootView.findViewById(R.id.tv_py2);
            final ImageView ivTxt2 = (ImageView) rootView.findViewById(R.id.iv_txt2);
            final TextView tvPy21 = (TextView) rootView.findViewById(R.id.tv_py21);
            final ImageView ivTxt21 = (ImageView) rootView.findViewById(R.id.iv_txt21);
            String pic_sh = info.getPic().getPic_sh();
            if (pic_sh != null && pic_sh.split(",").length == 2) {
                String py1 = pic_sh.split(",")[0];
                tvPy2.setText(py1);
            }
            if (pic_sh != null && pic_sh.split(",").length == 2) {
                String py2 = pic_sh.split(",")[1];
                tvPy21.setText(py2);
            }

            String pic_b = info.getPic().getPic_b();
            if (pic_b != null && pic_b.split(",").length == 2) {
                final String hz1 = pic_b.split(",")[0];

                Log.e("====tag==", "==hz1==" + hz1);
                ImageLoader.displayImage(getContext(),hz1,ivTxt2, R.drawable.item_bg_selected);
            }

            if (pic_b != null && pic_b.split(",").length == 2) {
                String hz2 = pic_b.split(",")[1];
                ImageLoader.displayImage(getContext(),hz2,ivTxt21, R.drawable.item_bg_selected);
            }
            // This branch uses tv_txt_zw, while the three-reading branch uses tv_txt_zw3. Each
            // layout row has its own copy of the label.
            TextView tvTxtZw=(TextView)rootView.findViewById(R.id.tv_txt_zw);
            tvTxtZw.setText(info.getAudio().getCatName());
            tvTxtZw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mp3 = info.getAudio().getPlayurl_h();
                    if (mp3 != null && (mp3.split(",").length == 2 || mp3.split(",").length == 3)) {
                        MusicPlayer.play(mp3.split(",")[0]);
                    } else {
                        MusicPlayer.play(mp3);
                    }
                }
            });

            tvPy2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    Log.e("====tag==", pic_b+"===" + info.getAudio().getCatName());
                    if (pic_b != null && pic_b.split(",").length == 2) {
                        Log.e("====tag==", pic_b.split(",")[0]);
                        MusicPlayer.play(pic_b.split(",")[0]);
                    }
                }
            });

            ivTxt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    if (pic_b != null && pic_b.split(",").length == 2) {
                        MusicPlayer.play(pic_b.split(",")[0]);
                    }
                }
            });
            tvPy21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    if (pic_b != null && pic_b.split(",").length == 2) {
                        MusicPlayer.play(pic_b.split(",")[1]);
                    }
                }
            });
            ivTxt21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_b = info.getAudio().getPic_b();
                    if (pic_b != null && pic_b.split(",").length == 2) {
                        MusicPlayer.play(pic_b.split(",")[1]);
                    }
                }
            });
        } else {
            // In the single-reading layout pic_sh is shown whole and never split. The pinyin label
            // and the character image both play audio pic_sh.
            rel1.setVisibility(View.VISIBLE);
            rel2.setVisibility(View.INVISIBLE);
            rel3.setVisibility(View.INVISIBLE);
            final TextView tvPy = (TextView) rootView.findViewById(R.id.tv_py);
            final ImageView ivTxt = (ImageView) rootView.findViewById(R.id.iv_txt);
            final TextView tvTxtZc = (TextView) rootView.findViewById(R.id.tv_txt_zc);
            final TextView tvTxtZc2 = (TextView) rootView.findViewById(R.id.tv_txt_zc2);
            tvPy.setText(info.getPic().getPic_sh());
            /*
             * 单个发音
             * */
            tvPy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayer.play(info.getAudio().getPic_sh());
                }
            });
            Log.e("====tag==", "===pic_b==" + info.getPic().getPic_b());
            ImageLoader.displayImage(getContext(),info.getPic().getPic_b(),ivTxt, R.drawable.item_bg_selected);
            ivTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayer.play(info.getAudio().getPic_sh());
                }
            });

            //组成词语（两个）
            String pic_bh = info.getPic().getPic_bh();
            // The two word labels are shown only when pic_bh splits into exactly two parts. For
            // example, "x" gives length 1 and "x,y,z" gives length 3, and in both cases both
            // labels become INVISIBLE.
            if (pic_bh != null && pic_bh.split(",").length == 2) {
                tvTxtZc.setText(pic_bh.split(",")[0]);
                tvTxtZc2.setText(pic_bh.split(",")[1]);
            } else {
                tvTxtZc.setVisibility(View.INVISIBLE);
                tvTxtZc2.setVisibility(View.INVISIBLE);
            }
            tvTxtZc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The word clips are checked separately on the audio side. The labels can show
                    // text while audio pic_bh has a different part count, and then the tap plays
                    // nothing.
                    String pic_bh = info.getAudio().getPic_bh();
                    if (pic_bh != null && pic_bh.split(",").length == 2) {
                        MusicPlayer.play(info.getAudio().getPic_bh().split(",")[0]);
                    }
                }
            });
            tvTxtZc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pic_bh = info.getAudio().getPic_bh();
                    if (pic_bh != null && pic_bh.split(",").length == 2) {
                        MusicPlayer.play(info.getAudio().getPic_bh().split(",")[1]);
                    }
                }
            });
        }

        // These two labels take their text from pic playurl and pic playurl_h. Both play part 1 of
        // audio playurl_h. For example, "u0,u1,u2" plays u1, and a value that does not split into
        // 2 or 3 parts is played whole.
        TextView tvYw = (TextView) rootView.findViewById(R.id.tv_yw);
        TextView tvYwPd = (TextView) rootView.findViewById(R.id.tv_yw_pd);
        tvYw.setText(info.getPic().getPlayurl());
        tvYwPd.setText(info.getPic().getPlayurl_h());
        tvYw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mp3 = info.getAudio().getPlayurl_h();
                if (mp3 != null && (mp3.split(",").length == 2 || mp3.split(",").length == 3)) {
                    MusicPlayer.play(mp3.split(",")[1]);
                } else {
                    MusicPlayer.play(mp3);
                }
            }
        });
        tvYwPd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mp3 = info.getAudio().getPlayurl_h();
                if (mp3 != null && (mp3.split(",").length == 2 || mp3.split(",").length == 3)) {
                    MusicPlayer.play(mp3.split(",")[1]);
                } else {
                    MusicPlayer.play(mp3);
                }
            }
        });

        // Play the first clip on open, then the second one once it finishes
        String mp3;
        // The clip played on open depends on the layout. For "3" and "2" it is part 0 of audio
        // playurl_h, or the whole value when that value does not split into 2 or 3 parts. For any
        // other type it is audio pic_sh.
        if ("3".equals(vip_type)) {
            mp3 = info.getAudio().getPlayurl_h();
            if (mp3 != null && (mp3.split(",").length == 2 || mp3.split(",").length == 3)) {
                mp3 = mp3.split(",")[0];
            }
        } else if ("2".equals(vip_type)) {
            mp3 = info.getAudio().getPlayurl_h();
            if (mp3 != null && (mp3.split(",").length == 2 || mp3.split(",").length == 3)) {
                mp3 = mp3.split(",")[0];
            }
        } else {
            mp3 = info.getAudio().getPic_sh();
        }
        // When the chosen clip is blank, nothing starts and no completion callback is registered,
        // so the second clip is skipped as well.
        if (!CodecUtils.isBlank(mp3)) {
            MusicPlayer.playWithCallback(mp3, new MusicPlayer.CompletionListener() {
                @Override
                public void onComplete() {
                    // When the first clip ends, the rule from the tvYw label is repeated: part 1
                    // of audio playurl_h, or the whole value. For example, with playurl_h = "u" in
                    // a "2" layout, "u" plays on open and again on completion.
                    String mp3 = info.getAudio().getPlayurl_h();
                    if (mp3 != null && (mp3.split(",").length == 2 || mp3.split(",").length == 3)) {
                        MusicPlayer.play(mp3.split(",")[1]);
                    } else {
                        MusicPlayer.play(mp3);
                    }
                }
            });
        }

        TextView ivYwJz = (TextView) rootView.findViewById(R.id.iv_yw_jz);
        boolean jzFlag = false;
        // The sid row appears only when the value is not blank and CodecUtils.length of it is at
        // least 2. Otherwise it is GONE and frees its space.
        if ((!CodecUtils.isBlank(info.getPic().getSid())) && CodecUtils.length(info.getPic().getSid()) >= 2) {
            jzFlag = true;
        }
        if (jzFlag) {
            ivYwJz.setVisibility(View.VISIBLE);
            ivYwJz.setText(info.getPic().getSid());
        } else {
            ivYwJz.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is GONE. A tap plays audio sid, which is read
        // from the audio side while the text comes from the picture side.
        ivYwJz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.play(info.getAudio().getSid());
            }
        });

        TextView ivYwZw = (TextView) rootView.findViewById(R.id.iv_yw_zw);
        boolean ywZwFlag = false;
        // The intro row follows the same rule as the sid row: it is visible only when pic intro is
        // not blank and CodecUtils.length of it is at least 2, and otherwise it is GONE. Tapping
        // it plays audio intro.
        if ((!CodecUtils.isBlank(info.getPic().getIntro())) && CodecUtils.length(info.getPic().getIntro()) >= 2) {
            ywZwFlag = true;
        }
        if (ywZwFlag) {
            ivYwZw.setVisibility(View.VISIBLE);
            ivYwZw.setText(info.getPic().getIntro());
        } else {
            ivYwZw.setVisibility(View.GONE);
        }
        ivYwZw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.play(info.getAudio().getIntro());
            }
        });

        // DialogFragment shows and manages this Dialog. All views and listeners are bound to it at
        // this point.
        return dialog;
    }
}
