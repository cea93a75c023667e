package com.melrerex.musicplayer;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes small valid MP3 files for tests: about one second of silent MPEG-1 Layer III frames with an
 * ID3v2 tag holding title, artist and album.
 */
class TestSongs {

    static File mp3(File dir, String fileName, String title, String artist, String album) throws Exception {
        dir.mkdirs();
        File raw = new File(dir, fileName + ".raw");
        // 128 kbit/s, 44.1 kHz, no padding: 417 bytes a frame, 38 frames make about one second
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x00;
        FileOutputStream out = new FileOutputStream(raw);
        for (int i = 0; i < 38; i++) out.write(frame);
        out.close();
        Mp3File mp3 = new Mp3File(raw.getAbsolutePath());
        ID3v24Tag tag = new ID3v24Tag();
        tag.setTitle(title);
        tag.setArtist(artist);
        tag.setAlbum(album);
        mp3.setId3v2Tag(tag);
        File file = new File(dir, fileName);
        mp3.save(file.getAbsolutePath());
        raw.delete();
        return file;
    }
}
