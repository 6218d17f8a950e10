/** Device stand-in: the video player and camera that show their frames over the screen. */
package com.sonyericsson.mmedia;

import device.Device;
import device.Screen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Decodes nothing. Per player id it keeps a Playback, with what the media
 * file's boxes tell (source size, length); a length of 0 (the camera) has no
 * end and no stop time. While a player plays (or a camera's viewfinder runs)
 * and is not hidden, its frame is a rectangle of Device.VIDEO_COLOR on the
 * screen at the location last set, given in canvas coordinates (the canvas
 * starts under the title bar); a width of -1 means the whole screen.
 */
class VideoDevice {
    /** One player or camera. */
    static class Video extends Playback {
        int handle;
        int width = -1, height = -1;
        boolean hidden;
        int[] loc;

        Video(int pID) {
            super(pID, VideoDevice.class);
        }

        void schedule() {
            if (length > 0) {
                super.schedule();
            }
        }

        void ended() {
            Screen.repaint();
        }
    }

    private static final Hashtable videos = new Hashtable();
    private static int lastHandle;

    static {
        Screen.overlays.addElement(new Screen.Overlay() {
            public void draw(Graphics2D g) {
                drawFrames(g);
            }
        });
    }

    /** Opens a player or camera: a new handle. */
    static synchronized Video open(Video v) {
        v.handle = ++lastHandle;
        videos.put(new Integer(v.pID), v);
        return v;
    }

    /** The open player or camera of an id, or null. */
    static synchronized Video get(int pID) {
        return (Video) videos.get(new Integer(pID));
    }

    static void close(int pID) {
        synchronized (VideoDevice.class) {
            Video v = (Video) videos.remove(new Integer(pID));
            if (v != null) {
                v.cancel();
            }
        }
        Screen.repaint();
    }

    /** Plays from the start. */
    static void play(int pID) {
        synchronized (VideoDevice.class) {
            Video v = get(pID);
            if (v == null) {
                return;
            }
            v.cancel();
            v.playing = false;
            v.position = 0;
        }
        resume(pID);
    }

    /** Plays on from the media time it was paused at. */
    static void resume(int pID) {
        synchronized (VideoDevice.class) {
            Video v = get(pID);
            if (v == null || v.playing) {
                return;
            }
            v.start();
        }
        Screen.repaint();
    }

    static void pause(int pID) {
        synchronized (VideoDevice.class) {
            Video v = get(pID);
            if (v == null) {
                return;
            }
            v.stop();
        }
        Screen.repaint();
    }

    /** The media time in ms, -1 for an unknown id. */
    static synchronized int getMediaTime(int pID) {
        Video v = get(pID);
        return v == null ? -1 : v.mediaTime();
    }

    static synchronized void setStopTime(int pID, int ms) {
        Video v = get(pID);
        if (v != null) {
            v.setStopTime(ms);
        }
    }

    static void setLoc(int pID, int x, int y, int w, int h) {
        synchronized (VideoDevice.class) {
            Video v = get(pID);
            if (v == null) {
                return;
            }
            v.loc = new int[] {x, y, w, h};
            v.hidden = false;
        }
        Screen.repaint();
    }

    static void hide(int pID) {
        synchronized (VideoDevice.class) {
            Video v = get(pID);
            if (v != null) {
                v.hidden = true;
            }
        }
        Screen.repaint();
    }

    /** Fills the frame of each shown player with the video colour. */
    static synchronized void drawFrames(Graphics2D g) {
        g.setColor(new Color(Device.VIDEO_COLOR));
        for (Enumeration e = videos.elements(); e.hasMoreElements();) {
            Video v = (Video) e.nextElement();
            if (!v.playing || v.hidden || v.loc == null) {
                continue;
            }
            int[] l = v.loc;
            if (l[2] == -1) {
                g.fillRect(0, 0, Device.SCREEN_WIDTH, Device.SCREEN_HEIGHT);
            } else {
                g.fillRect(l[0], l[1] + Device.TITLE_HEIGHT, l[2], l[3]);
            }
        }
    }

    /**
     * Reads an MP4/3GP file's boxes: the length from mvhd, the source size
     * from the first track header (tkhd) with a width. False if the file has
     * no movie box.
     */
    static boolean read(byte[] b, int from, int to, Video v) {
        boolean movie = false;
        for (int i = from; i + 8 <= to;) {
            int size = int32(b, i);
            if (size < 8 || i + size > to) {
                break;
            }
            String type = new String(b, i + 4, 4, StandardCharsets.ISO_8859_1);
            boolean v1 = size > 8 && b[i + 8] == 1;
            if (type.equals("moov") || type.equals("trak")) {
                read(b, i + 8, i + size, v);
                movie = true;
            } else if (type.equals("mvhd") && size >= (v1 ? 40 : 28)) {
                long scale = int32(b, i + (v1 ? 28 : 20)) & 0xFFFFFFFFL;
                long duration = v1 ? ((long) int32(b, i + 32) << 32) | (int32(b, i + 36) & 0xFFFFFFFFL)
                                   : int32(b, i + 24) & 0xFFFFFFFFL;
                v.length = scale == 0 ? 0 : (int) (duration * 1000 / scale);
            } else if (type.equals("tkhd") && size >= (v1 ? 104 : 92) && v.width == -1
                       && int32(b, i + (v1 ? 96 : 84)) >> 16 > 0) {
                v.width = int32(b, i + (v1 ? 96 : 84)) >> 16;
                v.height = int32(b, i + (v1 ? 100 : 88)) >> 16;
            }
            i += size;
        }
        return movie;
    }

    private static int int32(byte[] b, int i) {
        return (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
    }
}
