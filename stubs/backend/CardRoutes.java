// Part of the backend stand-in (see BackendServer): the endpoints for cards: delete, mail fetch, bill update, statements.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cards of each account with their newest bill, and the mailboxes at the users' mail providers
 * that the bills are read from. Mailbox answers come back as HTTP 200 with "messageType" = success |
 * noBill | billError | invalidEmailPwd and the cards added ("newAddedCards").
 */
public class CardRoutes {

    /** A card of an account with its newest bill; in a mailbox, a bill of that card. */
    public static class Card {
        public long id;
        public String bankCode;
        public String cardNo;
        public String cardHolder;
        public String billDate;
        public float creditLimit;
        public float newBalanceAmount;
        public float minPayment;
        public float newCharges;
        public String paymentDueDate;
        transient String mailAddress;

        public Card(String bankCode, String cardNo, String billDate, float newBalanceAmount) {
            this.bankCode = bankCode;
            this.cardNo = cardNo;
            this.billDate = billDate;
            this.newBalanceAmount = newBalanceAmount;
        }

        void copyBill(Card bill) {
            bankCode = bill.bankCode;
            cardHolder = bill.cardHolder;
            billDate = bill.billDate;
            creditLimit = bill.creditLimit;
            newBalanceAmount = bill.newBalanceAmount;
            minPayment = bill.minPayment;
            newCharges = bill.newCharges;
            paymentDueDate = bill.paymentDueDate;
        }
    }

    /** A mailbox: its password and the card bills in it; unreadable when its bills can't be parsed. */
    public static class Mailbox {
        public String password;
        public boolean unreadable;
        public final List<Card> bills = new ArrayList<>();
    }

    public static class Store {
        public final Map<String, Mailbox> mailboxes = new HashMap<>();
        public final Map<BackendServer.Account, List<Card>> cards = new HashMap<>();
        /** The mailbox passwords each account gave, by mail address. */
        public final Map<BackendServer.Account, Map<String, String>> mailPasswords = new HashMap<>();
        private long nextId = 1;

        public Mailbox mailbox(String address, String password, Card... bills) {
            Mailbox box = new Mailbox();
            box.password = password;
            box.bills.addAll(List.of(bills));
            mailboxes.put(address, box);
            return box;
        }

        public List<Card> cards(BackendServer.Account account) {
            return cards.computeIfAbsent(account, a -> new ArrayList<>());
        }

        Map<String, String> passwords(BackendServer.Account account) {
            return mailPasswords.computeIfAbsent(account, a -> new HashMap<>());
        }

        /** Reads every bill of the mailbox into the account's cards; answers the message type. */
        String fetch(BackendServer.Account account, String address, List<Card> added) {
            Mailbox box = mailboxes.get(address);
            if (box.unreadable) {
                return "billError";
            }
            if (box.bills.isEmpty()) {
                return "noBill";
            }
            for (Card bill : box.bills) {
                Card card = null;
                for (Card c : cards(account)) {
                    if (c.cardNo.equals(bill.cardNo)) {
                        card = c;
                    }
                }
                if (card == null) {
                    card = new Card(bill.bankCode, bill.cardNo, null, 0);
                    card.id = nextId++;
                    card.mailAddress = address;
                    cards(account).add(card);
                    added.add(card);
                }
                card.copyBill(bill);
            }
            return "success";
        }

        /** Binds the mailbox to the account and reads its cards, as a mail fetch does. */
        public List<Card> bind(BackendServer.Account account, String address, String password) {
            passwords(account).put(address, password);
            List<Card> added = new ArrayList<>();
            fetch(account, address, added);
            return added;
        }

        boolean passwordOk(String address, String password) {
            Mailbox box = mailboxes.get(address);
            return box != null && box.password.equals(password);
        }
    }

    private static final Map<BackendServer, Store> STORES = new WeakHashMap<>();

    public static synchronized Store store(BackendServer server) {
        return STORES.computeIfAbsent(server, s -> new Store());
    }

    static void install(final BackendServer server) {
        final Store store = store(server);
        server.route("DELETE", "/api/v1/creditcard/mycards/delete/multi", request -> {
            BackendServer.Account account = request.account(server);
            if (account == null) {
                return BackendServer.Response.error(401, 401, "not signed in");
            }
            List<Card> gone = new ArrayList<>();
            for (String id : String.valueOf(request.param("ids")).split(",")) {
                Card card = find(store.cards(account), id);
                if (card == null) {
                    return BackendServer.Response.error(404, 404, "no card " + id);
                }
                gone.add(card);
            }
            store.cards(account).removeAll(gone);
            return BackendServer.Response.json(200, new HashMap<>());
        });
        server.route("POST", "/api/v1/creditcard/mail/fetch", request -> {
            BackendServer.Account account = request.account(server);
            if (account == null) {
                return BackendServer.Response.error(401, 401, "not signed in");
            }
            String address = request.param("mailAddress");
            String password = request.param("mailPwd");
            if (!store.passwordOk(address, password)) {
                return answer("invalidEmailPwd", null);
            }
            store.passwords(account).put(address, password);
            List<Card> added = new ArrayList<>();
            return answer(store.fetch(account, address, added), added);
        });
        server.route("POST", "/api/v1/creditcard/bill/update", request -> {
            BackendServer.Account account = request.account(server);
            if (account == null) {
                return BackendServer.Response.error(401, 401, "not signed in");
            }
            String cardCode = request.param("cardCode");
            if (cardCode != null) {
                // One card: "success" only when its mailbox holds a bill newer than the one shown.
                Card card = find(store.cards(account), cardCode);
                if (card == null) {
                    return BackendServer.Response.error(404, 404, "no card " + cardCode);
                }
                if (!store.passwordOk(card.mailAddress, store.passwords(account).get(card.mailAddress))) {
                    return answer("invalidEmailPwd", null);
                }
                Mailbox box = store.mailboxes.get(card.mailAddress);
                if (box.unreadable) {
                    return answer("billError", null);
                }
                String shown = request.param("timestamp");
                for (Card bill : box.bills) {
                    if (bill.cardNo.equals(card.cardNo) && (shown == null || bill.billDate.compareTo(shown) > 0)) {
                        card.copyBill(bill);
                        return answer("success", null);
                    }
                }
                return answer("noBill", null);
            }
            String address = request.param("mailAddress");
            if (!store.passwords(account).containsKey(address)) {
                return BackendServer.Response.error(404, 404, "mailbox not bound");
            }
            String password = request.param("mailPwd") != null ? request.param("mailPwd") : store.passwords(account).get(address);
            if (!store.passwordOk(address, password)) {
                return answer("invalidEmailPwd", null);
            }
            store.passwords(account).put(address, password);
            List<Card> added = new ArrayList<>();
            return answer(store.fetch(account, address, added), added);
        });
        server.route("GET", "/api/v1/creditcard/statement", request -> {
            BackendServer.Account account = request.account(server);
            if (account == null) {
                return BackendServer.Response.error(401, 401, "not signed in");
            }
            Card card = find(store.cards(account), request.param("cardCode"));
            if (card == null || card.billDate == null) {
                return BackendServer.Response.error(404, 404, "no statement");
            }
            Map<String, Object> statement = new LinkedHashMap<>();
            statement.put("bankCode", card.bankCode);
            statement.put("cardid", card.id);
            statement.put("creditLimit", card.creditLimit);
            statement.put("billDate", card.billDate);
            statement.put("minPayment", card.minPayment);
            statement.put("newBalanceAmount", card.newBalanceAmount);
            statement.put("newCharges", card.newCharges);
            statement.put("paymentDueDate", card.paymentDueDate);
            return BackendServer.Response.json(200, statement);
        });
    }

    private static Card find(List<Card> cards, String id) {
        for (Card card : cards) {
            if (String.valueOf(card.id).equals(id)) {
                return card;
            }
        }
        return null;
    }

    private static BackendServer.Response answer(String messageType, List<Card> added) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("messageType", messageType);
        if (added != null) {
            body.put("newAddedCards", added);
        }
        return BackendServer.Response.json(200, body);
    }
}
