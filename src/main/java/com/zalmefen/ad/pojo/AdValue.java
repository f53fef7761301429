package com.zalmefen.ad.pojo;

import java.util.List;

/**
 * One ad of an answer: its resource (RS, and BRS the background resource), its seconds (AL), its
 * place (POSITION),
 * the click target (CU, CUF its navigation type) and the monitor urls sent when its video starts
 * (SU), its image shows (SUS), its video ends (SUE), it is clicked (CUM) or closed (EM.CLOSE.IMP).
 */
public class AdValue {
    public String RS;
    public String BRS;
    public String POSITION;
    public int AL;
    public String CU;
    public int CUF;
    public List<String> SU;
    public List<String> SUS;
    public List<String> SUE;
    public List<String> CUM;
    public EventMonitors EM;

    public static class EventMonitors {
        public Monitor CLOSE;
    }

    public static class Monitor {
        public List<String> IMP;
    }
}
