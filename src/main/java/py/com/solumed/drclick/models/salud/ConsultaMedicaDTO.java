/*
 * Holds one consultation as a mutable bean that links a CuentaDTO, a PersonaDTO, a doctor, a
 * specialty, a MedioConsultaDTO, an EstadoConsultaDTO, a payment method, a price, a service, a
 * history record, an invoice and messages, plus payment proof, coupon, alias token, partner and
 * parentezco fields. Callers build it with one of three constructors and complete it with setters.
 * The only logic is the pagado default and a toString that shortens some linked objects to an id
 * or a description.
 */
package py.com.solumed.drclick.models.salud;

import java.util.List;

import py.com.solumed.drclick.models.mensajeria.MensajeDTO;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.transaccion.CuentaDTO;
import py.com.solumed.drclick.models.transaccion.FacturaCabeceraDTO;
import py.com.solumed.drclick.models.transaccion.MetodoPagoDTO;
import py.com.solumed.drclick.models.transaccion.ServicioDTO;

/**
 * A consulta may hold a HistoricoPacienteDTO, which in turn holds a ConsultaMedicaDTO. The
 * historico prints only that consulta's id, so the two toString methods do not loop.
 */
public class ConsultaMedicaDTO {

	/**
	 * Null until assigned; the id-only constructor sets just this key and leaves every other field
	 * null, pagado included.
	 */
	private Long idConsultaMedica;
	private String descripcion;
	private CuentaDTO cuenta;
	private PersonaDTO persona;
	private MedicoDTO medico;
	private EspecialidadDTO especialidad;
	private MedioConsultaDTO medioConsulta;
	private EstadoConsultaDTO estadoConsulta;
	private MetodoPagoDTO metodoPago;
	/**
	 * Boxed Double, null when unset; nothing here keeps it equal to any amount held by servicio or
	 * factura.
	 */
	private Double precio;
	private ServicioDTO servicio;
	private HistoricoPacienteDTO historico;
	private FacturaCabeceraDTO factura;
	private List<MensajeDTO> mensajes;
	/**
	 * Boxed, so it can be true, false or null. It is false after the no-argument constructor and
	 * null after either other constructor unless setPagado is called. A test such as if
	 * (getPagado()) throws NullPointerException in the null case.
	 */
	private Boolean pagado;
	private String comprobantePago;
	private String codigoCupon;
	private String aliasToken;
	private PartnerDTO partner;
	private String parentezco;

	/**
	 * The only constructor that gives pagado a value; every other field stays null.
	 */
	public ConsultaMedicaDTO() {

		pagado = false;

	}

	public ConsultaMedicaDTO(Long idConsultaMedica) {

		this.idConsultaMedica = idConsultaMedica;
	}

	/**
	 * Takes fourteen arguments in field order. comprobantePago, codigoCupon, aliasToken, partner,
	 * parentezco and pagado are not parameters and stay null, so setters must follow if they are
	 * needed.
	 */
	public ConsultaMedicaDTO(Long idConsultaMedica, String descripcion, CuentaDTO cuenta, PersonaDTO persona,
			MedicoDTO medico, EspecialidadDTO especialidad, MedioConsultaDTO medioConsulta,
			EstadoConsultaDTO estadoConsulta, MetodoPagoDTO metodoPago, Double precio, ServicioDTO servicio,
			HistoricoPacienteDTO historico, FacturaCabeceraDTO factura, List<MensajeDTO> mensajes) {

		// Calls only Object's constructor and does not run the no-argument constructor above,
		// which is why pagado is not defaulted to false here.
		super();
		this.idConsultaMedica = idConsultaMedica;
		this.descripcion = descripcion;
		this.cuenta = cuenta;
		this.persona = persona;
		this.medico = medico;
		this.especialidad = especialidad;
		this.medioConsulta = medioConsulta;
		this.estadoConsulta = estadoConsulta;
		this.metodoPago = metodoPago;
		this.precio = precio;
		this.servicio = servicio;
		this.historico = historico;
		this.factura = factura;
		this.mensajes = mensajes;
	}

	public Long getIdConsultaMedica() {
		return idConsultaMedica;
	}

	public void setIdConsultaMedica(Long idConsultaMedica) {
		this.idConsultaMedica = idConsultaMedica;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public CuentaDTO getCuenta() {
		return cuenta;
	}

	public void setCuenta(CuentaDTO cuenta) {
		this.cuenta = cuenta;
	}

	public PersonaDTO getPersona() {
		return persona;
	}

	public void setPersona(PersonaDTO persona) {
		this.persona = persona;
	}

	public MedicoDTO getMedico() {
		return medico;
	}

	public void setMedico(MedicoDTO medico) {
		this.medico = medico;
	}

	public EspecialidadDTO getEspecialidad() {
		return especialidad;
	}

	public void setEspecialidad(EspecialidadDTO especialidad) {
		this.especialidad = especialidad;
	}

	public MedioConsultaDTO getMedioConsulta() {
		return medioConsulta;
	}

	public void setMedioConsulta(MedioConsultaDTO medioConsulta) {
		this.medioConsulta = medioConsulta;
	}

	public EstadoConsultaDTO getEstadoConsulta() {
		return estadoConsulta;
	}

	public void setEstadoConsulta(EstadoConsultaDTO estadoConsulta) {
		this.estadoConsulta = estadoConsulta;
	}

	public MetodoPagoDTO getMetodoPago() {
		return metodoPago;
	}

	public void setMetodoPago(MetodoPagoDTO metodoPago) {
		this.metodoPago = metodoPago;
	}

	public Double getPrecio() {
		return precio;
	}

	public void setPrecio(Double precio) {
		this.precio = precio;
	}

	public ServicioDTO getServicio() {
		return servicio;
	}

	public void setServicio(ServicioDTO servicio) {
		this.servicio = servicio;
	}

	public HistoricoPacienteDTO getHistorico() {
		return historico;
	}

	public void setHistorico(HistoricoPacienteDTO historico) {
		this.historico = historico;
	}

	public FacturaCabeceraDTO getFactura() {
		return factura;
	}

	public void setFactura(FacturaCabeceraDTO factura) {
		this.factura = factura;
	}

	/**
	 * Returns the stored list without copying; changes made through it show in this consulta and
	 * in toString.
	 */
	public List<MensajeDTO> getMensajes() {
		return mensajes;
	}

	public void setMensajes(List<MensajeDTO> mensajes) {
		this.mensajes = mensajes;
	}

	public Boolean getPagado() {
		return pagado;
	}

	public void setPagado(Boolean pagado) {
		this.pagado = pagado;
	}

	public String getComprobantePago() {
		return comprobantePago;
	}

	public void setComprobantePago(String comprobantePago) {
		this.comprobantePago = comprobantePago;
	}


	public String getCodigoCupon() {
		return codigoCupon;
	}

	public void setCodigoCupon(String codigoCupon) {
		this.codigoCupon = codigoCupon;
	}

	public String getAliasToken() {
		return aliasToken;
	}

	public void setAliasToken(String aliasToken) {
		this.aliasToken = aliasToken;
	}

	public PartnerDTO getPartner() {
		return partner;
	}

	public void setPartner(PartnerDTO partner) {
		this.partner = partner;
	}

	public String getParentezco() {
		return parentezco;
	}

	public void setParentezco(String parentezco) {
		this.parentezco = parentezco;
	}

	/**
	 * persona, metodoPago, servicio, factura and each message print through their own toString, so
	 * a large linked object makes the output large. historico prints its detail and multimedia
	 * lists in full but shortens its consulta to an id.
	 */
	@Override
	public String toString() {
		// cuenta, medioConsulta and estadoConsulta print as null when missing. codigoCupon,
		// aliasToken, partner, parentezco, medico and especialidad are left out of the output.
		return "ConsultaMedicaDTO{" +
				"idConsultaMedica=" + idConsultaMedica +
				", descripcion='" + descripcion + '\'' +
				", cuenta=" + (cuenta == null ? null : cuenta.getIdCuenta()) +
				", persona=" + persona +
				", comprobantePago='" + comprobantePago + '\'' +
				", medioConsulta=" + (medioConsulta == null ? null : medioConsulta.getDescripcion()) +
				", estadoConsulta=" + (estadoConsulta == null ? null : estadoConsulta.getDescripcion()) +
				", metodoPago=" + metodoPago +
				", precio=" + precio +
				", servicio=" + servicio +
				", historico=" + historico +
				", factura=" + factura +
				", mensajes=" + mensajes +
				", pagado=" + pagado +
				'}';
	}
}
