/*
 * The invite link is encoded into a QR matrix and then painted into a square bitmap pixel by
 * pixel. If encoding fails, the image view is left empty.
 */
package cn.rongcloud.im.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.rongcloud.im.R;
import cn.rongcloud.im.qrcode.QRCodeManager;

/** 我的分享码: the QR code of the invite link of the user in the extra target_id. */
public class QrCodeShareActivity extends TitleBaseActivity {
    /**
     * The requested width and height of the QR matrix, which is also the bitmap's size in pixels.
     */
    private static final int SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_share);
        setTitle(R.string.me_qrcode_share);
        String content = new QRCodeManager(this).generatZhUserQRCodeContent(getIntent().getStringExtra("target_id"));
        ImageView qrCode = findViewById(R.id.iv_qrcode);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
            // Pixels are stored row by row: (x, y) goes to y * SIZE + x, so x = 3, y = 2 lands at
            // 963.
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // A set module is drawn black and an unset one white.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            qrCode.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            qrCode.setImageDrawable(null);
        }
    }
}
