/*
 * Holds a fixed table of Vietnamese user-interface texts, keyed by short two-character codes, in
 * one static map that every caller shares. load() fills the map, and lookup() reads one text back
 * by its code. load() must run first: until then the map is empty and every lookup() returns null.
 * The texts can include numbered placeholders such as {0} and {1}, and lookup() returns them
 * exactly as stored, without filling them in.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Only static members are declared here, so callers use the class itself rather than an instance,
 * and final prevents subclassing.
 */
public final class ViStrings {

  /**
   * The map uses raw types, so lookup() has to cast each value it reads. That cast cannot fail
   * here, because load() stores only String literals.
   */
  private static HashMap strings = new HashMap();

  /**
   * Guards load() so the table is built only once. Nothing in this class sets the flag back to
   * false.
   */
  private static boolean loaded = false;

  /**
   * Returns null both before load() has run and for any code that load() never stores, such as M6,
   * P1 or V3. Callers therefore need to handle a null result.
   */
  public static String lookup(String s) {
    // HashMap.get returns null for an absent key and also accepts a null argument. So lookup(null)
    // also returns null rather than throwing.
    String value = (String) strings.get(s);
    return value;
  }

  /**
   * Calling this more than once does no harm. The first call puts every entry, and later calls
   * skip straight past the block.
   */
  public static void load() {
    // Without this check, each later call would put every entry again. Because every key here is
    // distinct, a second run would only overwrite each value with an identical string.
    if (!loaded) {
      // Codes are grouped by letter with a digit suffix, but the sequence has gaps (for example
      // there is no M6, M8 or R7). A new entry can take any unused code, as long as callers ask
      // for that same code.
      strings.put("J1", "tin tức và các ưu đãi");
      strings.put("J2", "Tạo");
      strings.put("J3", "Đang tạo tài khoản…");
      strings.put("J4", "Rất tiếc, các ký tự bạn đã nhập không khớp với hình ảnh.");
      strings.put("J5", "Rất tiếc");
      strings.put("J6", "Bạn không đủ điều kiện lập tài khoản Nokia tại thời điểm này.");
      strings.put("J7", "Đặt ngày sinh");
      strings.put("K1", ".");
      strings.put("K2", "Với việc tiếp tục, bạn đồng ý với {0}.");
      strings.put("K3", "Bạn có thể sử dụng ID {0} của bạn để đăng nhập vào các dịch vụ của Nokia.");
      strings.put("K4", "Mật khẩu yếu");
      strings.put("K5", "Mật khẩu bạn chọn quá dễ đoán. Hãy thử lại.");
      strings.put("K6", "Kiểm tra bảo mật");
      strings.put("K7", "Nhấn vào hình ảnh để làm mới");
      strings.put("K8", "Nhập ký tự (không phân biệt chữ hoa/chữ thường)");
      strings.put("K9", "Gửi cho tôi {0} qua email và tin nhắn văn bản.");
      strings.put("L2", "Tôi thường đăng nhập bằng:");
      strings.put("L3", "Chi tiết tài khoản không chính xác");
      strings.put("L4", "Hoặc bạn có thể đăng nhập bằng ID bạn đã có.");
      strings.put("L5", "Đăng nhập vào tài khoản Nokia của bạn để truy cập đầy đủ vào các dịch vụ của Nokia.");
      strings.put("L6", "Nokia sẽ không chia sẻ thông tin của bạn với {0} khi chưa được bạn cho phép.");
      strings.put("L7", "Mật khẩu không chính xác");
      strings.put("L8", "Vui lòng chờ…");
      strings.put("L9", "Điều khoản sử dụng của Nokia");
      strings.put("M1", "Mật khẩu Nokia");
      strings.put("M2", "Hiển thị mật khẩu");
      // Part of this value is written as a Unicode escape, while neighbouring entries use literal
      // characters. Both forms compile to the same kind of Java string content for that character.
      strings.put("M3", "Tin tức và các ưu \u0111ãi");
      strings.put("M4", "Sự cố mạng");
      strings.put("M5", "Chính sách bảo mật");
      strings.put("M7", "Đang đăng nhập…");
      // Several values from here on spell Vietnamese diacritics as a base letter followed by
      // separate combining-mark escapes. Nearby entries instead use single precomposed characters.
      // A String.equals comparison between two such spellings of the same word returns false, so
      // text comparisons need normalizing first.
      strings.put("M9", "Bây giờ bạn có thể đăng nhập vào dịch vụ của Nokia bằng ID {0} của mình. Nokia se\u0303 thêm \u0111i\u0323a chi\u0309 email cu\u0309a ba\u0323n va\u0300o chi ti\u00ea\u0301t ta\u0300i khoa\u0309n Nokia.");
      strings.put("N1", "Câ\u0301p quy\u00ea\u0300n chia se\u0309");
      strings.put("N2", "Không thể kết nối với {0}");
      strings.put("N3", "Nokia đang yêu cầu quyền vào:");
      strings.put("N4", "Truy cập thông tin hồ sơ {0} cơ bản của bạn mà bạn đã chia sẻ với mọi người.");
      strings.put("N5", "Gửi email trực tiếp cho bạn.");
      strings.put("N6", "OK");
      strings.put("N7", "Ti\u0300m hi\u00ea\u0309u th\u00eam");
      strings.put("N8", "Dường như bạn đã có tài khoản Nokia được liên kết với {0}");
      strings.put("N9", "Ba\u0323n co\u0301 ch\u0103\u0301c ch\u0103\u0301n kh\u00f4ng?");
      strings.put("O1", "{0} không nhận dạng được thông tin tài khoản đã cung cấp. Vui lo\u0300ng th\u01b0\u0309 la\u0323i. Nếu bạn cần trợ giúp, vui lòng liên hệ với {0}.");
      strings.put("O2", "ID {0}");
      strings.put("O3", "Đăng nhập vào tài khoản Nokia của bạn.");
      strings.put("O4", "\u0110ăng nh\u00e2\u0323p va\u0300o ta\u0300i khoa\u0309n Nokia cu\u0309a ba\u0323n \u0111\u00ea\u0309 li\u00ean k\u00ea\u0301t ca\u0301c ta\u0300i khoa\u0309n va\u0300 \u0111\u00ea\u0309 co\u0301 th\u00ea\u0309 \u0111\u0103ng nh\u00e2\u0323p va\u0300o ca\u0301c di\u0323ch vu\u0323 cu\u0309a Nokia b\u0103\u0300ng ca\u0309 hai ID.");
      strings.put("O5", "Chấp nhận");
      strings.put("O6", "Chúng tôi không thể hoàn tất tác vụ đó. Vui lòng thử lại sau.");
      strings.put("O7", "Ba\u0323n co\u0301 ch\u0103\u0301c ch\u0103\u0301n mu\u00f4\u0301n hu\u0309y kh\u00f4ng? Ba\u0323n se\u0303 kh\u00f4ng th\u00ea\u0309 \u0111\u0103ng nh\u00e2\u0323p va\u0300o ca\u0301c di\u0323ch vu\u0323 cu\u0309a Nokia b\u0103\u0300ng ID {0} cu\u0309a ba\u0323n.");
      strings.put("O8", "Rất tiếc, không có kết nối dữ liệu nào tại thời điểm này. Vui lòng thử lại sau.");
      strings.put("O9", "Vui lo\u0300ng th\u01b0\u0309 la\u0323i. ");
      strings.put("P2", "Mật khẩu {0}");
      strings.put("P4", "Chi tiết tài khoản của bạn không khớp với hồ sơ của chúng tôi. Vui lo\u0300ng th\u01b0\u0309 la\u0323i. ");
      strings.put("P5", "Tôi không biết mật khẩu của mình");
      strings.put("P6", "Tôi chưa có tài khoản Nokia");
      strings.put("P7", "Nhận tin tức mới nhất, ưu đãi dành riêng và những đề xuất hay qua email, tin nhắn văn bản hoặc cả hai – tùy bạn quyết định. Và bạn có thể hủy đăng ký bất kỳ lúc nào thông qua hồ sơ tài khoản Nokia của mình.");
      strings.put("Q1", "Không thể đăng nhập vào {0}");
      strings.put("Q3", "Chúng tôi quan tâm");
      strings.put("Q4", "Ngày không chính xác");
      strings.put("Q5", "Tạo mới");
      strings.put("Q6", "Sử dụng ID hiện có ");
      strings.put("Q7", "Có");
      strings.put("Q8", "\u0110i\u00ea\u0300u khoa\u0309n di\u0323ch vu\u0323 va\u0300 Chi\u0301nh sa\u0301ch ba\u0309o m\u00e2\u0323t cu\u0309a Nokia");
      strings.put("Q9", "Email hoặc tên người dùng");
      strings.put("R1", "Nokia tôn trọng sự riêng tư của bạn. Chúng tôi thu thập thông tin về điện thoại của bạn và cách bạn sử dụng các dịch vụ của Nokia để cải thiện sản phẩm của mình đồng thời cung cấp cho bạn nội dung có liên quan hơn.");
      strings.put("R2", "Chúng tôi sẽ không chia sẻ dữ liệu của bạn với bất kỳ bên thứ ba nào mà không hỏi bạn trước.");
      strings.put("R3", "Đăng nhập vào tài khoản Nokia bằng ID bạn đã có sẽ cho phép bạn truy cập vào các dịch vụ của Nokia mà không phải tạo và ghi nhớ tên người dùng và mật khẩu khác. Nhà cung cấp ID nào đó kiểm tra chi tiết tài khoản của bạn.");
      // This text and T2 are identical. Both take two placeholders, {0} and {1}, which a caller
      // has to fill in separately.
      strings.put("R4", "Bạn luôn có thể đọc {0} và {1} mới nhất bằng cách truy cập www.nokia.com/privacy. Có thể tính phí dữ liệu. ");
      strings.put("R5", "Nokia không lưu trữ mật khẩu của bạn hoặc chia sẻ bất kỳ thứ gì khi chưa được bạn cho phép.");
      strings.put("R6", "Chúng tôi đang gặp sự cố khi kết nối với {0}. Đảm bảo bạn có khả năng nhận tốt. Nếu đúng như vậy, sự cố có thể là do đầu dây kên kia. Hãy đợi một lát và thử lại.");
      strings.put("R8", "Với việc tiếp tục, bạn cấp cho {0} quyền chia sẻ thông tin của bạn với Nokia.");
      strings.put("R9", "Sử dụng tài khoản Nokia khác");
      strings.put("S1", "Cập nhật chính sách và điều khoản");
      strings.put("S2", "Xin chào {0}");
      strings.put("S3", "Đăng nhập");
      strings.put("S4", "Tài khoản Nokia");
      strings.put("S5", "Đóng");
      strings.put("S6", "Không");
      strings.put("S8", "Đăng nhập bằng mật khẩu Nokia của bạn hoặc ID bạn thường sử dụng.");
      strings.put("S9", "Điều khoản sử dụng và Chính sách bảo mật của Nokia đã được cập nhật. Với việc tiếp tục, bạn chấp nhận những cập nhật này.");
      // T1 is stored, so looking it up returns a non-null String, unlike codes that are absent
      // from the table.
      strings.put("T1", "");
      strings.put("T2", "Bạn luôn có thể đọc {0} và {1} mới nhất bằng cách truy cập www.nokia.com/privacy. Có thể tính phí dữ liệu. ");
      strings.put("T3", "Một số quá trình không thể chạy do ngày trên điện thoại cách ngày hôm nay quá xa. Vui lòng sửa ngày này.");
      strings.put("T4", "Mật khẩu Nokia của bạn không chính xác hoặc bạn thường đăng nhập bằng ID khác.");
      strings.put("T5", "Xong");
      strings.put("U1", "Tạo tài khoản Nokia của bạn.");
      strings.put("U2", "Email");
      strings.put("U3", "Tạo mật khẩu");
      strings.put("U4", "6 đến 18 ký tự");
      strings.put("U5", "Tiếp tục");
      strings.put("U6", "Email không hợp lệ");
      strings.put("U7", "Vui lòng chọn định dạng của địa chỉ email.");
      strings.put("U8", "Ký tự không hợp lệ");
      // The doubled backslash in the source puts a single backslash character into the stored
      // text.
      strings.put("U9", "Mật khẩu của bạn không được chứa dấu cách hoặc các kư tự */ < > \\ ‘ | hay hai dấu chấm liên tiếp.");
      strings.put("V1", "Nhập mật khẩu tài khoản Nokia của bạn để đăng nhập.");
      strings.put("V2", "Ngày sinh");
      strings.put("V7", "Lý do?");
      strings.put("V8", "Ngày không chính xác");
      strings.put("V9", "Hãy nhập ngày sinh chính xác của bạn.");
      strings.put("W1", "Không biết mật khẩu?");
      strings.put("W2", "Vui lòng chọn cách thức bạn muốn nhận trợ giúp:");
      strings.put("W5", "Để được trợ giúp, hãy nhập địa chỉ email liên quan đến tài khoản Nokia của bạn.");
      strings.put("W6", "Để được trợ giúp, hãy nhập số điện thoại di động liên quan đến tài khoản Nokia của bạn.");
      strings.put("W7", "Ngày sinh của bạn giúp Nokia cung cấp cho bạn nội dung phù hợp với độ tuổi. Thông tin này sẽ không được hiển thị ở bất cứ đâu mà không có sự cho phép của bạn.");
      strings.put("W8", "Chọn mật khẩu khác");
      strings.put("W9", "Mật khẩu của bạn không được giống địa chỉ email của bạn.");
      strings.put("X1", "Yêu cầu chấp thuận đăng nhập");
      strings.put("X2", "Có vẻ như bạn đã bật chấp thuận đăng nhập trên Facebook. Vui lòng đợi SMS trên điện thoại đã chấp thuận của bạn với mã xác thực từ Facebook. Bạn có thể nhập mã đã nhận được vào trường mật khẩu Facebook và tiếp tục đăng nhập.");
      strings.put("Y1", "Đăng nhập vào Nokia bằng:");
      strings.put("Y2", "Hoặc đăng nhập bằng địa chỉ email của bạn.");
      strings.put("Y3", "Tạo tài khoản mới bằng email của bạn");
    }
    // This runs after the if block, so it executes on every call. On the first call it is what
    // makes later calls skip the puts.
    loaded = true;
  }

}
