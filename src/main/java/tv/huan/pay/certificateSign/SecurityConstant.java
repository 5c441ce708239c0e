/*
 * Holds key text and two lowercase label strings as public static fields; none is final, so any
 * caller can reassign them while running.
 */
package tv.huan.pay.certificateSign;

public class SecurityConstant {
    public static String PRIVATEKEY_STRING = "YOUR_PRIVATE_KEY";
    public static String PUBLICKEY_STRING = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpOzI5iTYazGuD7dg0IdlOwJaJVZE8duhOTLj7_9j4Klub9yux1ewQSHfG3XeiY8yCHWr0-XXT722B7x-sNlBXhWyKeVj9eqEnXQVCdWsiyAyrKm1WFpKquTvnnOVgDuon0pLVRSanzYL0h4NALlU2-iVwXoG6X-Lgy3bYiNDHuwIDAQAB";
    /**
     * Each label's value is its own field name in lowercase.
     */
    public static String SECURITY_PRIVATEKEY = "security_privatekey";
    public static String SECURITY_PUBLICKEY = "security_publickey";

}
