package com.obvelin.SymedicalServer;

import org.apache.axis.description.TypeDesc;

public class DistributionRequestStatus implements java.io.Serializable {
    /**
     * Boxed, so a reply without IsGood leaves null rather than false, and unboxing it then throws
     * NullPointerException.
     */
    private Boolean IsGood;
    private String Message;
    private MessageItem MessageItem;
    private String StatusCode;
    private Integer ErrorCode;
    private String StackTrace;

    private static final TypeDesc typeDesc = BasicHttpBinding_ISymedicalDistributionExtServiceStub.describe(DistributionRequestStatus.class, BasicHttpBinding_ISymedicalDistributionExtServiceStub.NS, "IsGood", "Message", "MessageItem", "StatusCode", "ErrorCode", "StackTrace");

    /**
     * Axis's bean deserializer needs this no-argument constructor before it calls the setters.
     */
    public DistributionRequestStatus() {
    }

    /**
     * Fills every field at once, in the same order as the element list in typeDesc.
     */
    public DistributionRequestStatus(Boolean IsGood, String Message, MessageItem MessageItem, String StatusCode, Integer ErrorCode, String StackTrace) {
        this.IsGood = IsGood;
        this.Message = Message;
        this.MessageItem = MessageItem;
        this.StatusCode = StatusCode;
        this.ErrorCode = ErrorCode;
        this.StackTrace = StackTrace;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public Boolean getIsGood() {
        return IsGood;
    }

    public void setIsGood(Boolean IsGood) {
        this.IsGood = IsGood;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public MessageItem getMessageItem() {
        return MessageItem;
    }

    public void setMessageItem(MessageItem MessageItem) {
        this.MessageItem = MessageItem;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public Integer getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(Integer ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getStackTrace() {
        return StackTrace;
    }

    public void setStackTrace(String StackTrace) {
        this.StackTrace = StackTrace;
    }
}
