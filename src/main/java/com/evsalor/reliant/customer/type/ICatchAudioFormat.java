package com.evsalor.reliant.customer.type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The audio format.<br>
 * Used for audio stream.
 */
public class ICatchAudioFormat {
    /**
     * The fields are plain values with no range checks in the constructors or setters.
     */
    private int codec;
    private int frequency;
    private int sampleBits;
    private int nChannels;

    /**
     * Constructor with default param.
     */
    public ICatchAudioFormat() {
        // Defaults to 16000 Hz, mono, 16-bit. That is 16000 × 1 × 16 = 256000 bits, or 32000
        // bytes, of raw samples per second.
        codec = 144;
        frequency = 16000;
        nChannels = 1;
        sampleBits = 16;
    }

    /**
     * Constructor.
     *
     * @param codec      The audio codec.
     * @param frequency  The sample frequency.
     * @param nChannels  The number of channels.
     * @param sampleBits The bits per sample.
     */
    public ICatchAudioFormat(int codec, int frequency, int nChannels, int sampleBits) {
        super();
        this.codec = codec;
        this.frequency = frequency;
        this.nChannels = nChannels;
        this.sampleBits = sampleBits;
    }

    public int getCodec() {
        return codec;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getSampleBits() {
        return sampleBits;
    }

    public void setSampleBits(int sampleBits) {
        this.sampleBits = sampleBits;
    }

    public int getNChannels() {
        return nChannels;
    }

    public void setNChannels(int nChannels) {
        this.nChannels = nChannels;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("codec", codec);
            jsonObject.put("frequency", frequency);
            jsonObject.put("nChannels", nChannels);
            jsonObject.put("sampleBits", sampleBits);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject.toString();
    }

    /**
     * Create a {@link ICatchAudioFormat} instance from a string.<br>
     *
     * @param jsonStr The JSON string representing a {@link ICatchAudioFormat} instance.
     * @return The initialized {@link ICatchAudioFormat} instance or null.
     */
    public static ICatchAudioFormat fromString(String jsonStr) {
        int codec, frequency, nChannels, sampleBits;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            codec = jsonObject.getInt("codec");
            frequency = jsonObject.getInt("frequency");
            nChannels = jsonObject.getInt("nChannels");
            sampleBits = jsonObject.getInt("sampleBits");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        ICatchAudioFormat audioFormat = new ICatchAudioFormat();
        audioFormat.setCodec(codec);
        audioFormat.setFrequency(frequency);
        audioFormat.setNChannels(nChannels);
        audioFormat.setSampleBits(sampleBits);

        return audioFormat;
    }
}
