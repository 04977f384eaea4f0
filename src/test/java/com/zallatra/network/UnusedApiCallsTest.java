/*
 * Exercises UserNetworkOperation, ServiceNetworkOperation and QuestionNetworkOperation straight
 * from test code against the server TestSupport starts. It covers an ID card lookup, the
 * verify-code steps of registering and resetting a password, and a question answered by a staff
 * login, followed by a move-car request.
 */
package com.zallatra.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallatra.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

/** The API calls that no screen makes, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnusedApiCallsTest {
    private final UserNetworkOperation users = new UserNetworkOperation();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * postLogin writes the token into its first buffer and the description into the second.
     * Asserting success stops a test at a failed login instead of letting it go on with an empty
     * token.
     */
    private String token(String phone, String password) {
        StringBuffer token = new StringBuffer();
        assertTrue(users.postLogin(phone, password, token, new StringBuffer()));
        return token.toString();
    }

    @Test
    public void idCardLookupWorksOutAreaBirthdaySexAndCheckDigit() {
        // Worked check digit: the first 17 digits times the weights 7, 9, 10, 5, 8, 4, 2, 1, 6, 3,
        // 7, 9, 10, 5, 8, 4, 2 sum to 174. 174 mod 11 is 9, and place 9 of the table 1 0 X 9 8 7 6
        // 5 4 3 2 is 3, the card's last digit. The 17th digit, 3, is odd, hence male.
        Map<String, Object> card = new ServiceNetworkOperation().getCardInfo("110101199003071233");
        assertEquals("北京市东城区", card.get("area"));
        assertEquals("1990-03-07", card.get("birthday"));
        assertEquals("男", card.get("sex"));
        assertEquals("校验码正确", card.get("desc"));

        Map<String, Object> changed = new ServiceNetworkOperation().getCardInfo("110101199003071234");
        // Changing only the last digit leaves the weighted sum at 174, so the expected digit is
        // still 3 and the reply names it. Fourteen digits, below, are no card number, and the
        // lookup then gives an empty map rather than null.
        assertEquals("校验码错误,应为3", changed.get("desc"));
        assertTrue(new ServiceNetworkOperation().getCardInfo("11010119900307").isEmpty());
    }

    @Test
    public void registerAndPasswordCallsNeedTheCodeThatWasSent() {
        String phone = TestSupport.newPhone();
        StringBuffer desc = new StringBuffer();
        assertFalse(users.getVerifyCode(phone, 1, desc));
        assertEquals("该手机号未注册", desc.toString());
        assertTrue(users.getVerifyCode(phone, 0, new StringBuffer()));
        // Picks whichever of two fixed codes differs from the one just sent, so the wrong-code
        // case cannot match by chance.
        String wrongCode = "000000".equals(TestSupport.lastCode(phone)) ? "111111" : "000000";
        assertFalse(users.postUserReg(phone, "first1", wrongCode, 0, new StringBuffer(), new StringBuffer()));
        StringBuffer token = new StringBuffer();
        assertTrue(users.postUserReg(phone, "first1", TestSupport.lastCode(phone), 0, token, new StringBuffer()));
        assertEquals(32, token.length());

        assertTrue(users.getVerifyCode(phone, 1, new StringBuffer()));
        assertTrue(users.postUserPassword(phone, "second2", TestSupport.lastCode(phone), new StringBuffer(), new StringBuffer()));
        desc.setLength(0);
        // After the reset the old password is refused with the wrong-credentials text, and token()
        // asserts that the new one logs in.
        assertFalse(users.postLogin(phone, "first1", new StringBuffer(), desc));
        assertEquals("用户名或密码错误", desc.toString());
        token(phone, "second2");
    }

    @Test
    public void replyV1ShowsInRepliesV1AndMoveCarV1IsNoTipOff() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        String asker = token(phone, "secret1");
        QuestionNetworkOperation questions = new QuestionNetworkOperation();
        assertTrue(questions.postNewQuestion("噪音扰民 " + phone, "", "", "", "", "", asker, new StringBuffer()));
        long id = (Long) questions.getHLMyQuestions(asker).get(0).get("id");

        StringBuffer desc = new StringBuffer();
        assertFalse(questions.postQuestionReply(id, "不是我的问题", 0, asker, desc));
        assertEquals("该问题未分派给您", desc.toString());
        assertTrue(questions.postQuestionReply(id, "已联系社区", 0, token("13945300000", "staff123"), new StringBuffer()));
        ArrayList<Map<String, Object>> replies = questions.getHLQuestionsReply(id);
        assertEquals("已联系社区 海林市公安局", replies.get(0).get("content") + " " + replies.get(0).get("department"));
        assertEquals("0", questions.getHLMyQuestions(asker).get(0).get("need_rate_flg"));

        ServiceNetworkOperation services = new ServiceNetworkOperation();
        assertTrue(services.postCarMoveRequest("黑C20202", "小型汽车", "东兴街", "堵住出口", asker, new StringBuffer()));
        assertEquals("黑C20202", services.getHLMyService(asker).get(0).get("title"));
        assertEquals(null, services.getHLMyJBReport(asker));
    }
}
