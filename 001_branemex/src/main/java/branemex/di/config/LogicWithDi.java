/*
 * Registers a member by inserting it through a Dao and then mailing a notice through a Mailer,
 * both set through setters before register runs. The container in main has to supply both, because
 * register throws NullPointerException if either one was never set.
 */
package branemex.di.config;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;

public class LogicWithDi {
	private Dao dao;
	private Mailer mailer;

	public void register(Member member) {
		dao.insert(member);
		mailer.sendMail(member.getEmail(), "会員登録完了のお知らせ", getRegisterText(member));
	}

	public void setDao(Dao dao) {
		this.dao = dao;
	}

	public void setMailer(Mailer mailer) {
		this.mailer = mailer;
	}

	private String getRegisterText(Member member) {
		return null;
	}

	public static void main(String[] args) {
		// The Seasar2 container is built from the LogicWithDi_2.dicon resource and initialized,
		// then LogicWithDi is fetched by type.
		S2Container container = S2ContainerFactory.create("LogicWithDi_2.dicon");
		container.init();
		LogicWithDi logic = (LogicWithDi) container.getComponent(LogicWithDi.class);
		logic.register(new Member());
	}
}
