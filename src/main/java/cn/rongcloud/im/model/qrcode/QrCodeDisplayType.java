package cn.rongcloud.im.model.qrcode;

/** Whose QR code a share screen shows: PRIVATE is a person's. */
public enum QrCodeDisplayType {
    PRIVATE
}
