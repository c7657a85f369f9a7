/*
 * Extends the matcher output with the UVT bytes from a match and adds chaining setters for the
 * result, UVT and user id. PresenceMatcher passes a null UVT for every result other than SUCCESS.
 */
package com.dorrotro.android.client.asm.sdk;

import java.util.List;

public class UVTMatcherOutParams extends IMatcher.MatcherOutParams {

    private byte[] uvt;

    public UVTMatcherOutParams() {
    }

    public UVTMatcherOutParams(IMatcher.RESULT result, byte[] userID, List<IMatcher.Extension> extension, byte[] uvt) {
        super(result, userID, extension);
        this.uvt = uvt;
    }

    public byte[] getUVT() {
        return uvt;
    }

    public UVTMatcherOutParams setMatchResult(IMatcher.RESULT m_MatchResult) {
        this.m_MatchResult = m_MatchResult;
        return this;
    }

    public UVTMatcherOutParams setUVT(byte[] uvt) {
        this.uvt = uvt;
        return this;
    }

    public UVTMatcherOutParams setUserID(byte[] m_UserID) {
        this.m_UserID = m_UserID;
        return this;
    }
}
