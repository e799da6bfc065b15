/*
 * Serializable holder that pairs a picture entry and an audio entry, both typed as SongEntity,
 * with plain getters and setters.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

public class WordInfoEntity implements Serializable {
    SongEntity pic;
    SongEntity audio;

    public SongEntity getPic() {
        return pic;
    }

    public void setPic(SongEntity pic) {
        this.pic = pic;
    }

    public SongEntity getAudio() {
        return audio;
    }

    public void setAudio(SongEntity audio) {
        this.audio = audio;
    }

}
