/*
 * Describes a specialty with an id, a description, a Boolean estado and an image, plus display
 * texts, images, days, a doctor count and a touched flag. Objects are built empty or with one of
 * two four-argument constructors and then completed with setters. Only the four core fields reach
 * toString.
 */
package py.com.solumed.drclick.models.salud;

import java.io.Serializable;

public class EspecialidadDTO implements Serializable {

	/**
	 * cantMedicos through imgHome are set only through setters; no constructor takes them.
	 */
	private Integer cantMedicos;
	private String descripcionCorta;
	private String descripcionLarga;
	private String dias;
	private String icono;
	private String imgBanner;
	private String imgCard;
	private String imgHome;

	private Long idEspecialidad;
	private String descripcion;
	private Boolean estado;
	private String img;

	/**
	 * Primitive boolean, so it defaults to false and is never null, unlike estado.
	 */
	private boolean touched;

	public EspecialidadDTO() {

	}

	/**
	 * Differs from the next constructor only in the type of its last argument. A String, or a null
	 * literal, selects this one because null cannot convert to primitive boolean; true or false
	 * selects the other.
	 */
	public EspecialidadDTO(Long idEspecialidad, String descripcion, Boolean estado, String img) {

		this.idEspecialidad = idEspecialidad;
		this.descripcion = descripcion;
		this.estado = estado;
		this.img = img;
	}

	public EspecialidadDTO(Long idEspecialidad, String descripcion, Boolean estado, boolean touched) {

		this.idEspecialidad = idEspecialidad;
		this.descripcion = descripcion;
		this.estado = estado;
		this.touched = touched;
	}

	public Long getIdEspecialidad() {

		return idEspecialidad;
	}

	public void setIdEspecialidad(Long idEspecialidad) {

		this.idEspecialidad = idEspecialidad;
	}

	public String getDescripcion() {

		return descripcion;
	}

	public void setDescripcion(String descripcion) {

		this.descripcion = descripcion;
	}

	public Boolean getEstado() {

		return estado;
	}

	public void setEstado(Boolean estado) {

		this.estado = estado;
	}

	public String getImg() {

		return img;
	}

	public void setImg(String img) {

		this.img = img;
	}

	public boolean isTouched() {

		return touched;
	}

	public void setTouched(boolean touched) {

		this.touched = touched;
	}

	public String getIcono() {
		return icono;
	}

	public void setIcono(String icono) {
		this.icono = icono;
	}

	public String getDescripcionCorta() {
		return descripcionCorta;
	}

	public void setDescripcionCorta(String descripcionCorta) {
		this.descripcionCorta = descripcionCorta;
	}

	public String getDescripcionLarga() {
		return descripcionLarga;
	}

	public void setDescripcionLarga(String descripcionLarga) {
		this.descripcionLarga = descripcionLarga;
	}

	public String getImgHome() {
		return imgHome;
	}

	public void setImgHome(String imgHome) {
		this.imgHome = imgHome;
	}

	public String getImgCard() {
		return imgCard;
	}

	public void setImgCard(String imgCard) {
		this.imgCard = imgCard;
	}

	public String getImgBanner() {
		return imgBanner;
	}

	public void setImgBanner(String imgBanner) {
		this.imgBanner = imgBanner;
	}

	public String getDias() {
		return dias;
	}

	public void setDias(String dias) {
		this.dias = dias;
	}

	public Integer getCantMedicos() {
		return cantMedicos;
	}

	public void setCantMedicos(Integer cantMedicos) {
		this.cantMedicos = cantMedicos;
	}

	@Override
	public String toString() {
		// Omits the eight display fields and touched, so two objects that print the same can still
		// differ.
		return "EspecialidadDTO{" +
				"idEspecialidad=" + idEspecialidad +
				", descripcion='" + descripcion + '\'' +
				", estado=" + estado +
				", img='" + img + '\'' +
				'}';
	}

}
