/*
 * Holds Chinese text for account sign-in, account creation, password and privacy screens in one
 * static map keyed by short ids. loadStrings fills the map once, and getString reads from it
 * afterwards. The two methods share the map and a flag, so loadStrings must run before any lookup
 * can return text.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Has only static members, so every caller shares the same table.
 */
public final class ChineseStrings {

  /**
   * Becomes true after the first loadStrings call, so later calls skip refilling the table.
   */
  private static boolean initialized = false;
  /**
   * A raw HashMap from id to text. It starts empty, and only loadStrings adds entries.
   */
  private static HashMap stringTable = new HashMap();

  /**
   * Looks the id up directly in the table and casts the result to String. If the id is unknown, or
   * loadStrings has not run yet, HashMap.get returns null, and so does this method. The text comes
   * back as stored: placeholders such as {0} are not filled in here.
   */
  public static String getString(String id) {
    return (String) stringTable.get(id);
  }

  /**
   * Can be called any number of times. Only the first call inserts entries, because the flag is
   * checked before any put.
   */
  public static void loadStrings() {
    if (!initialized) {
      // Some different ids hold identical text, such as J1 and M3, Q4 and V8, and R4 and T2.
      // Editing one of them leaves its twin unchanged.
      stringTable.put("J1", "消息和优惠");
      stringTable.put("J2", "创建");
      stringTable.put("J3", "正在创建帐户...");
      stringTable.put("J4", "抱歉，您输入的字符与图像不符。 ");
      stringTable.put("J5", "抱歉");
      stringTable.put("J6", "您目前不符合诺基亚账户的条件。");
      stringTable.put("J7", "设置出生日期");
      stringTable.put("K1", ".");
      // {0} marks a slot the caller must fill before showing the text. In this entry and similar
      // ones, the text around {0} is fixed.
      stringTable.put("K2", "如果继续，则表示您同意 {0}");
      stringTable.put("K3", "您可以使用 {0} ID 登录到诺基亚服务");
      stringTable.put("K4", "弱密码");
      stringTable.put("K5", "您选择的密码很容易被猜到。请重试。");
      stringTable.put("K6", "安全检查");
      stringTable.put("K7", "点击图片刷新");
      stringTable.put("K8", "输入字符（不区分大小写）");
      stringTable.put("K9", "通过电子邮件和文本信息将{0}发送给我。");
      stringTable.put("L2", "我通常使用以下方式登录：");
      stringTable.put("L3", "错误账户详细信息");
      stringTable.put("L4", "或者，您可以使用已有的 ID 登录。");
      stringTable.put("L5", "请登录到诺基亚帐户以完全访问诺基亚服务。");
      stringTable.put("L6", "未经您的同意，诺基亚不会与 {0} 共享您的信息。");
      stringTable.put("L7", "密码不正确");
      stringTable.put("L8", "请稍候…");
      stringTable.put("L9", "诺基亚使用条款");
      stringTable.put("M1", "诺基亚密码");
      stringTable.put("M2", "显示密码");
      stringTable.put("M3", "消息和优惠");
      stringTable.put("M4", "网络问题");
      stringTable.put("M5", "隐私策略");
      stringTable.put("M7", "正在登录...");
      stringTable.put("M9", "现在，您可以使用 {0} ID 登录到诺基亚服务。诺基亚会将您的电子邮件地址添加到您的诺基亚帐户详细信息中。 ");
      stringTable.put("N1", "共享权限");
      stringTable.put("N2", "无法连接到 {0}");
      stringTable.put("N3", "诺基亚正在请求权限以：");
      stringTable.put("N4", "访问您与每个人共享的基本 {0} 资料信息。");
      stringTable.put("N5", "直接发送电子邮件。");
      stringTable.put("N6", "确定");
      stringTable.put("N7", "了解详细信息");
      stringTable.put("N8", "您似乎已拥有与 {0} 关联的诺基亚帐户");
      stringTable.put("N9", "是否确定？");
      // {0} appears twice here, so a positional formatter puts the same value in both places.
      stringTable.put("O1","{0} 未识别给定的帐户信息。 请重试。如果您需要帮助，请联系 {0}");
      stringTable.put("O2", "{0} ID");
      stringTable.put("O3", "登录到您的诺基亚帐户。");
      stringTable.put("O4", "登录到您的诺基亚帐户以链接您的帐户并使用任一 ID 登录到诺基亚服务。");
      stringTable.put("O5", "接受");
      stringTable.put("O6", "我们无法完成该操作。 请稍后重试。");
      stringTable.put("O7", "是否确定要取消？ 您将无法使用您的 {0} ID 登录到诺基亚服务。");
      stringTable.put("O8", "对不起，目前不存在数据连接。请稍后再试。");
      stringTable.put("O9", "请重试。");
      stringTable.put("P2", "{0} 密码");
      stringTable.put("P4", "您账户的详细信息与我们的记录不匹配。请重试。");
      stringTable.put("P5", "我不知道我的密码");
      stringTable.put("P6", "我没有诺基亚账户");
      stringTable.put("P7", "按照您的要求，通过电子邮件和(或)文本信息获取最新消息、独家优惠和服务推荐信息。并且您可以通过您的诺基亚账户档案随时取消订阅。");
      stringTable.put("Q1", "无法登录到 {0}");
      stringTable.put("Q3", "我们关心用户隐私");
      stringTable.put("Q4", "日期不正确");
      stringTable.put("Q5", "新建");
      stringTable.put("Q6", "使用现有的 ID ");
      stringTable.put("Q7", "是");
      stringTable.put("Q8", "诺基亚使用条款和隐私政策。");
      stringTable.put("Q9", "邮箱或用户名");
      stringTable.put("R1", "诺基亚尊重您的隐私权。 我们收集关于您的手机以及您如何使用诺基亚服务的信息，旨在改进我们的产品，并为您提供关联性更高的内容。");
      stringTable.put("R2", "没有事先征得您的同意，我们不会与任何第三方共享您的数据。");
      stringTable.put("R3", "使用已有的 ID 登录到诺基亚帐户后，您不必创建和记住其他用户名及密码，即可访问诺基亚服务。 另一个 ID 提供程序会检查您的帐户详细信息。");
      // This entry has two slots, {0} and {1}, so the caller must supply two values in that order.
      stringTable.put("R4", "您可以访问 www.accounts.example/privacy 以阅读最新的 {0} 和 {1}。 可能收取数据费用。");
      stringTable.put("R5", "未经您的许可，诺基亚不会存储您的密码或共享任何信息。");
      stringTable.put("R6", "我们在连接到 {0} 时出现问题。 请确保您的接收信号良好。 如果您的接收信号良好，则问题可能出在另一端。 请稍等片刻，然后重试。");
      stringTable.put("R8", "如果继续，则表示您将向 {0} 授予与诺基亚共享您的信息的权限。");
      stringTable.put("R9", "使用其他诺基亚帐户");
      stringTable.put("S1", "条款及策略更新");
      stringTable.put("S2", "您好，{0}");
      stringTable.put("S3", "登录");
      stringTable.put("S4", "诺基亚帐户");
      stringTable.put("S5", "关闭");
      stringTable.put("S6", "否");
      stringTable.put("S8", "请使用您的诺基亚密码或您常用的 ID 登录。");
      stringTable.put("S9", "诺基亚使用条款和隐私政策已更新。 如果继续，则表示您接受这些更新。");
      stringTable.put("T1", "");
      stringTable.put("T2", "您可以访问 www.accounts.example/privacy 以阅读最新的 {0} 和 {1}。 可能收取数据费用。");
      stringTable.put("T3", "由于手机的日期离今天的日期太远，因此某些进程无法运行。 请更正日期。");
      stringTable.put("T4", "您的诺基亚密码不正确或您通常使用其他 ID 登录。");
      stringTable.put("T5", "完成");
      stringTable.put("U1", "创建诺基亚账户。");
      stringTable.put("U2", "电子邮件");
      stringTable.put("U3", "创建密码");
      stringTable.put("U4", "6 - 18个字符");
      stringTable.put("U5", "继续");
      stringTable.put("U6", "无效邮箱地址");
      stringTable.put("U7", "请检查邮箱地址格式。");
      stringTable.put("U8", "无效字符");
      // The Java literal "\\" stores a single backslash character. The displayed text lists that
      // backslash among the characters a password may not contain.
      stringTable.put("U9","密码不能包含空格或字符 */ < > \\ ‘ | 或两个连续的句点。");
      stringTable.put("V1", "输入诺基亚帐户密码进行登录。");
      stringTable.put("V2", "出生日期");
      stringTable.put("V7", "为什么?");
      stringTable.put("V8", "日期不正确");
      stringTable.put("V9", "请输入您正确的出生日期。");
      stringTable.put("W1", "不知道您的密码?");
      stringTable.put("W2", "请选择您希望获得帮助的方式:");
      stringTable.put("W5", "要获得帮助，请输入与您的诺基亚账户关联的电子邮件地址。");
      stringTable.put("W6", "要获得帮助，请输入与您的诺基亚账户关联的手机号码。");
      stringTable.put("W7", "您的出生日期能够帮助诺基亚为您提供适合您年龄的内容。未经您许可，我们不会在任何位置显示此信息。");
      stringTable.put("W8", "请选择其他密码");
      stringTable.put("W9", "密码不能与电子邮件地址相同。");
      stringTable.put("X1", "需要登录审核");
      stringTable.put("X2", "您可能已经在 Facebook 启用了登录审核。 请等待 Facebook 向经您认可的手机发送一条含验证码的短信。 您可以将收到的验证码输入 Facebook 的密码字段，然后再继续登录。");
      stringTable.put("Y1", "登录到诺基亚，通过：");
      stringTable.put("Y2", "或通过电子邮件地址登录。");
      stringTable.put("Y3","使用您的电子邮件创建新帐户");
    }
    // Set after the if block rather than inside it. Either placement gives the same result, since
    // the flag only ever moves from false to true.
    initialized = true;
  }
}
