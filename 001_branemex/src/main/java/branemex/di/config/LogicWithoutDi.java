/*
 * Registers a member the same way as LogicWithDi, but each call gets its own new Dao and Mailer
 * from the static factories.
 */
package branemex.di.config;

public class LogicWithoutDi {
	public void register(Member member) {
		Dao dao = DaoFactory.getDao();
		dao.insert(member);
		Mailer mailer = MailerFactory.getMailer();
		mailer.sendMail(member.getEmail(), "会員登録完了のお知らせ", getRegisterText(member));
	}

	private String getRegisterText(Member member) {
		return null;
	}
}
