/*
 * Stand-in for the recharge web service, which can't be had here: the JDK's HTTP server on
 * loopback, keeping real state from a small seed (users and their members with balances per
 * wallet and outstanding, operators, transactions, top-ups) and computing every answer from the
 * request. A POST to <base>service.asmx/<Method> carries the request, <MRREQ><NAME>value</NAME>
 * ...</MRREQ>, in the form field sRequest; the answer is {"MRRESP":{"STCODE":"0","STMSG":...}}.
 * OTPs and forgotten passwords are printed as the SMS would carry them.
 * Alone: java stubs/server/rechargeservice/RechargeServer.java [port]
 */
package rechargeservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RechargeServer {
    public static final int REGULAR = 1, DMR = 2;
    static final DateTimeFormatter REQUEST_DATE = DateTimeFormatter.ofPattern("d/M/yyyy");
    static final DateTimeFormatter ROW_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String[][] OPERATORS = {{"Airtel", "AT"}, {"Jio", "JO"}, {"Vi", "VI"}, {"BSNL", "BS"}};
    static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    public static class Account {
        public final String code, loginId, firm, mobile, parent, smsPin;
        public String password, token = "", otp, longitude, latitude;
        public final int type, dmr;
        public final boolean otpRequired;
        public final double[] balance = new double[3];
        public double outstanding;

        Account(String code, String loginId, String password, String firm, String mobile, String parent, int type,
                int dmr, String smsPin, boolean otpRequired, double regular, double dmrBalance, double outstanding) {
            this.code = code;
            this.loginId = loginId;
            this.password = password;
            this.firm = firm;
            this.mobile = mobile;
            this.parent = parent;
            this.type = type;
            this.dmr = dmr;
            this.smsPin = smsPin;
            this.otpRequired = otpRequired;
            balance[REGULAR] = regular;
            balance[DMR] = dmrBalance;
            this.outstanding = outstanding;
        }
    }

    /** A top-up from one member code to another; status 1 accepted, 9 rejected, 0 pending. */
    record Topup(String from, String to, LocalDate date, double amount, int wallet, int status, String remark) {}

    /** A recharge; status 1 success, 0 pending, 9 failed. */
    record Trn(String no, String owner, LocalDate date, String mobile, double amount, String operator, int status) {}

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Topup> topups = new ArrayList<>();
    private final List<Trn> trns = new ArrayList<>();
    public final List<String> enquiries = new ArrayList<>();
    public final List<String> sms = new ArrayList<>();
    /** Logins from an older app version are told to update. */
    public int minAppVersion = 23;
    private final Random random = new Random();
    private HttpServer server;

    public RechargeServer() {
        LocalDate today = LocalDate.now();
        add(new Account("D001", "dist1", "pass1", "Melratix Distributors", "9000000001", "", 3, 1, "", false, 10000, 0, 0));
        add(new Account("D002", "dist2", "pass2", "Star Distributors", "9000000002", "", 3, 2, "4321", true, 5000, 2000, 0));
        add(new Account("R001", "ret1", "pass3", "Asha Mobiles", "9100000001", "D001", 5, 1, "", false, 500, 0, 1200));
        add(new Account("R002", "ret2", "pass4", "Bharat Telecom", "9100000002", "D001", 5, 1, "", false, 300, 0, 800));
        add(new Account("R003", "ret3", "pass5", "Chetan Recharge", "9100000003", "D002", 5, 2, "", false, 100, 50, 0));
        topups.add(new Topup("D001", "R001", today, 1000, REGULAR, 1, ""));
        topups.add(new Topup("D001", "R002", today.minusDays(5), 500, REGULAR, 1, ""));
        topups.add(new Topup("D001", "R001", today.minusDays(2), 700, REGULAR, 9, ""));
        topups.add(new Topup("D001", "R001", today, 300, REGULAR, 0, ""));
        trns.add(new Trn("T1001", "D001", today, "9800000001", 100, "AT", 1));
        trns.add(new Trn("T1002", "D001", today, "9800000002", 50, "JO", 9));
        trns.add(new Trn("T1003", "D001", today.minusDays(3), "9800000003", 200, "AT", 1));
        trns.add(new Trn("T1004", "D001", today, "9800000004", 20, "VI", 0));
    }

    private void add(Account account) {
        accounts.put(account.loginId, account);
    }

    public Account account(String loginId) {
        return accounts.get(loginId);
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new RechargeServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recharge service stand-in at http://127.0.0.1:" + port + "/mRechargeWSA/service.asmx/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> request = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals("sRequest")) {
                Matcher m = FIELD.matcher(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                while (m.find()) {
                    request.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">")
                            .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&"));
                }
            }
        }
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), request);
        }
        byte[] out = json(Map.of("MRRESP", answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> answer(String method, Map<String, String> r) {
        try {
            switch (method) {
                case "DoLogin": return login(r);
                case "ValidateOTP": return validateOtp(r);
                case "Enquiry": return enquiry(r);
                case "ForgotPassword": return forgotPassword(r);
                default:
            }
            Account a = user(r);
            if (a == null) {
                return fail("Invalid user id or password");
            }
            switch (method) {
                case "UpdateToken":
                    a.token = r.get("TOKEN");
                    return ok("Token updated");
                case "GetBalance": return balances(a, ok("Balance"));
                case "GetMemberOutstanding": return memberOutstanding(a, r);
                case "TopupTransfer": return topupTransfer(a, r);
                case "GetTransactionReport": return transactionReport(a, r);
                case "GetTopupList": return topupList(a, r);
                case "GetTopupReceiveList": return topupReceiveList(a, r);
                default: return fail("Unknown method " + method);
            }
        } catch (NumberFormatException | DateTimeParseException | NullPointerException e) {
            return fail("Invalid request");
        }
    }

    /** The account that the request's login id and password name, or null. */
    private Account user(Map<String, String> r) {
        Account a = accounts.get(r.get("LOGINID"));
        return a != null && a.password.equals(r.get("PWD")) ? a : null;
    }

    private Map<String, Object> login(Map<String, String> r) {
        Account a = user(r);
        if (a == null) {
            return fail("Invalid user id or password");
        }
        if (Integer.parseInt(r.get("APPVERSION")) < minAppVersion) {
            Map<String, Object> update = fail("A new version of the app is available, please update");
            update.put("STCODE", "2");
            return update;
        }
        a.longitude = r.get("LONGITUDE");
        a.latitude = r.get("LATITUDE");
        boolean otp = a.otpRequired && "1".equals(r.get("OTPFLAG"));
        if (otp) {
            a.otp = String.format("%06d", random.nextInt(1000000));
            sendSms(a, "Your login OTP is " + a.otp);
        }
        Map<String, Object> m = balances(a, ok("Login successful"));
        m.put("OTPSTATUS", otp ? "1" : "0");
        m.put("DMR", String.valueOf(a.dmr));
        m.put("SMSPIN", a.smsPin);
        m.put("NOTIFYKEY", a.token);
        m.put("MEMTYPE", String.valueOf(a.type));
        List<Map<String, Object>> members = new ArrayList<>();
        for (Account member : members(a, "")) {
            members.add(row("FIRMNAME", member.firm, "MOBILENO", member.mobile, "MEMBERCODE", member.code));
        }
        m.put("MEMBERS", members);
        List<Map<String, Object>> operators = new ArrayList<>();
        for (String[] op : OPERATORS) {
            operators.add(row("OPERATORNAME", op[0], "SMSCODE", op[1]));
        }
        m.put("OPERATORS", operators);
        return m;
    }

    private Map<String, Object> validateOtp(Map<String, String> r) {
        Account a = accounts.get(r.get("LOGINID"));
        if (a == null || a.otp == null || !a.otp.equals(r.get("OTP"))) {
            return fail("Invalid OTP");
        }
        a.otp = null;
        return ok("OTP verified");
    }

    private Map<String, Object> enquiry(Map<String, String> r) {
        String name = r.getOrDefault("NAME", ""), mobile = r.getOrDefault("MOBILE", ""), text = r.getOrDefault("MESSAGE", "");
        if (name.isEmpty() || mobile.isEmpty() || text.isEmpty()) {
            return fail("Please give name, mobile and message");
        }
        enquiries.add(name + " (" + mobile + "): " + text);
        return ok("Thank you for your enquiry, we will call you soon");
    }

    private Map<String, Object> forgotPassword(Map<String, String> r) {
        Account a = accounts.get(r.get("LOGINID"));
        if (a == null) {
            return fail("User not found");
        }
        sendSms(a, "Your password is " + a.password);
        return ok("Your password has been sent to your registered mobile");
    }

    private Map<String, Object> memberOutstanding(Account a, Map<String, String> r) {
        int wallet = Integer.parseInt(r.get("WALLET"));
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (Account m : members(a, r.get("MCODE"))) {
            rows.add(row("MEMBERID", m.loginId, "MEMBERCODE", m.code, "FIRMNAME", m.firm,
                    "OUTSTANDING", amount(m.outstanding), "BALANCE", amount(m.balance[wallet])));
            total += m.outstanding;
        }
        if (rows.isEmpty()) {
            return fail("Member not found");
        }
        Map<String, Object> m = data("Member outstanding", rows);
        m.put("TOTALOUTSTANDING", amount(total));
        return m;
    }

    private Map<String, Object> topupTransfer(Account a, Map<String, String> r) {
        List<Account> found = members(a, r.get("MCODE"));
        double value = Double.parseDouble(r.get("AMOUNT"));
        int wallet = Integer.parseInt(r.get("WALLET"));
        if (r.get("MCODE").isEmpty() || found.isEmpty()) {
            return fail("Member not found");
        }
        if (value <= 0 || (wallet != REGULAR && wallet != DMR)) {
            return fail("Invalid amount or wallet");
        }
        if (a.balance[REGULAR] < value) {
            return fail("Insufficient balance");
        }
        Account m = found.get(0);
        a.balance[REGULAR] -= value;
        m.balance[wallet] += value;
        m.outstanding += value;
        topups.add(new Topup(a.code, m.code, LocalDate.now(), value, wallet, 1, r.getOrDefault("REMARK", "")));
        Map<String, Object> answer = ok("Topup of " + amount(value) + " to " + m.firm + " (" + m.code + ") is successful");
        answer.put("BALANCE", amount(a.balance[REGULAR]));
        answer.put("DISCOUNT", amount(0));
        return answer;
    }

    private Map<String, Object> transactionReport(Account a, Map<String, String> r) {
        LocalDate from = date(r.get("FROMDATE")), to = date(r.get("TODATE"));
        String operator = r.getOrDefault("OPERATOR", ""), status = r.getOrDefault("STATUS", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Trn t : trns) {
            if (t.owner().equals(a.code) && inRange(t.date(), from, to)
                    && (operator.isEmpty() || operator.equals(t.operator()))
                    && (status.isEmpty() || status.equals("-1") || status.equals(String.valueOf(t.status())))) {
                rows.add(row("TRNNO", t.no(), "TRNDATE", t.date().format(ROW_DATE), "CUSTOMERMOBILE", t.mobile(),
                        "AMOUNT", amount(t.amount()), "STATUSTEXT", trnStatus(t.status()), "SERVICENAME", operatorName(t.operator())));
            }
        }
        return rows.isEmpty() ? fail("Transaction not found") : data("Transaction report", rows);
    }

    private Map<String, Object> topupList(Account a, Map<String, String> r) {
        LocalDate from = date(r.get("FROMDATE")), to = date(r.get("TODATE"));
        String mcode = r.getOrDefault("MCODE", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Topup t : topups) {
            if (t.from().equals(a.code) && inRange(t.date(), from, to) && (mcode.isEmpty() || mcode.equals(t.to()))) {
                Account m = byCode(t.to());
                rows.add(row("FIRMNAME", m.firm, "MEMBERCODE", m.code, "PAYMENTMODE", wallet(t.wallet()),
                        "TOPUPDATE", t.date().format(ROW_DATE), "TOPUPAMT", amount(t.amount())));
            }
        }
        if (rows.isEmpty()) {
            return fail("Topup not found");
        }
        double total = 0;
        for (Account m : members(a, mcode)) {
            total += m.outstanding;
        }
        Map<String, Object> m = data("Topup list", rows);
        m.put("TOTALOUTSTANDING", amount(total));
        return m;
    }

    private Map<String, Object> topupReceiveList(Account a, Map<String, String> r) {
        LocalDate from = date(r.get("FROMDATE")), to = date(r.get("TODATE"));
        int status = Integer.parseInt(r.get("STATUS"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Topup t : topups) {
            if (t.to().equals(a.code) && inRange(t.date(), from, to) && (status == -1 || status == t.status())) {
                rows.add(row("PAYMENTMODE", wallet(t.wallet()), "TOPUPDATE", t.date().format(ROW_DATE),
                        "TOPUPAMT", amount(t.amount()), "TOPUPBY", byCode(t.from()).firm,
                        "STATUS", t.status() == 1 ? "Accepted" : t.status() == 9 ? "Rejected" : "Pending"));
            }
        }
        return rows.isEmpty() ? fail("Topup not found") : data("Topup receive list", rows);
    }

    /** The user's members: all, or the one with the given code ("" or null: all). */
    private List<Account> members(Account a, String code) {
        List<Account> list = new ArrayList<>();
        for (Account m : accounts.values()) {
            if (m.parent.equals(a.code) && (code == null || code.isEmpty() || code.equals(m.code))) {
                list.add(m);
            }
        }
        return list;
    }

    private Account byCode(String code) {
        for (Account m : accounts.values()) {
            if (m.code.equals(code)) {
                return m;
            }
        }
        return null;
    }

    private void sendSms(Account a, String text) {
        sms.add(a.mobile + ": " + text);
        System.out.println("[recharge-service] SMS to " + a.mobile + ": " + text);
    }

    private static Map<String, Object> balances(Account a, Map<String, Object> m) {
        m.put("BALANCE", amount(a.balance[REGULAR]));
        m.put("DMRBALANCE", amount(a.balance[DMR]));
        return m;
    }

    private static LocalDate date(String text) {
        return LocalDate.parse(text, REQUEST_DATE);
    }

    private static boolean inRange(LocalDate date, LocalDate from, LocalDate to) {
        return !date.isBefore(from) && !date.isAfter(to);
    }

    private static String amount(double value) {
        return String.format("%.2f", value);
    }

    private static String wallet(int wallet) {
        return wallet == DMR ? "DMR Wallet" : "Regular Wallet";
    }

    private static String trnStatus(int status) {
        return status == 1 ? "Success" : status == 9 ? "Failed" : "Pending";
    }

    private static String operatorName(String code) {
        for (String[] op : OPERATORS) {
            if (op[1].equals(code)) {
                return op[0];
            }
        }
        return code;
    }

    private static Map<String, Object> row(String... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String message) {
        return row("STCODE", "0", "STMSG", message);
    }

    private static Map<String, Object> fail(String message) {
        return row("STCODE", "1", "STMSG", message);
    }

    private static Map<String, Object> data(String message, List<Map<String, Object>> rows) {
        Map<String, Object> m = ok(message);
        m.put("DATA", rows);
        return m;
    }

    private static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map<?, ?> map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List<?> list) {
            sb.append('[');
            for (Object item : list) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
