/*
 * Mutable bean holding three int parameters, DR, G and NB, each 0 until set, with a toString that
 * prints all three.
 */
package com.fenlalix.benegearble.benegear.bean;

/**
 * 波形参数
 */
public class WaveformParam {
    private int DR;
    private int G;
    private int NB;

    public int getDR() {
        return DR;
    }

    public void setDR(int DR) {
        this.DR = DR;
    }

    public int getG() {
        return G;
    }

    /**
     * The parameter is lowercase g, but it assigns the uppercase field G.
     */
    public void setG(int g) {
        G = g;
    }

    public int getNB() {
        return NB;
    }

    public void setNB(int NB) {
        this.NB = NB;
    }

    @Override
    public String toString() {
        return "WaveformParam{" +
                "DR=" + DR +
                ", G=" + G +
                ",NB=" + NB +
                '}';
    }
}
