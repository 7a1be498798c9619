package lookup.table.filter.script;

import android.graphics.Bitmap;

/**
 * Plain-Java replacement for the RenderScript lookup-table kernel: maps every pixel through a
 * square colour lookup table (N x N x N cube laid out as tiles of N x N, blue picks the tile,
 * red is x and green is y inside it; e.g. a 512 x 512 table holds 8 x 8 tiles of 64).
 */
public class LutScript {
    private Bitmap table;
    private int tableWidth;

    public void setTable(Bitmap table) {
        this.table = table;
    }

    public void setTableWidth(int tableWidth) {
        this.tableWidth = tableWidth;
    }

    public void process(Bitmap in, Bitmap out) {
        int w = in.getWidth(), h = in.getHeight();
        int tw = tableWidth, th = table.getHeight();
        int[] lut = new int[tw * th];
        table.getPixels(lut, 0, tw, 0, 0, tw, th);
        // Cube edge from the table's pixel count, e.g. 512 x 512 = 262144 = 64 cubed gives 64.
        int size = (int) Math.round(Math.cbrt((double) tw * th));
        int tilesPerRow = Math.max(1, tw / size);
        int[] pixels = new int[w * h];
        in.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // 0..255 scaled to 0..size-1 with truncation, e.g. 255 gives 63 and 128 gives 31 for
            // size 64.
            int r = ((c >> 16) & 0xFF) * (size - 1) / 255;
            int g = ((c >> 8) & 0xFF) * (size - 1) / 255;
            int b = (c & 0xFF) * (size - 1) / 255;
            int x = (b % tilesPerRow) * size + r;
            int y = (b / tilesPerRow) * size + g;
            int t = lut[Math.min(y, th - 1) * tw + Math.min(x, tw - 1)];
            // The source alpha is kept; only RGB comes from the table.
            pixels[i] = (c & 0xFF000000) | (t & 0x00FFFFFF);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
